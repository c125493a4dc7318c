/*
 * Stand-in for the app's real REST server (the "Servidor"), for running and testing here.
 * It answers the calls of the classes in webService below http://127.0.0.1:PORT/Servidor/,
 * from a fresh in-memory H2 database built from servidor.sql on each start. JSON keys are the
 * field names of the modelo classes; ids and "1"/"0" answers are plain text. Errors: 404 for an
 * unknown path or id, 400 for a bad number or body, 500 for other SQL errors, the message as body.
 */
package servidor;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Servidor {

	private static final String CONTEXTO = "/Servidor/";
	private static final AtomicInteger BANCOS = new AtomicInteger();

	private static final String ESTABELECIMENTO = "SELECT c.idConta, c.nome, c.rua, c.idBairro, c.idCidade"
			+ " FROM estabelecimento e JOIN conta c ON c.idConta = e.idConta ";
	private static final String CIDADE = "SELECT idCidade, descricao FROM cidade ";
	private static final String LOCALIZACAO = "SELECT e.descricao AS descricaoEstado, e.idEstado,"
			+ " c.descricao AS descricaoCidade, c.idCidade, b.descricao AS descricaoBairro, b.idBairro"
			+ " FROM bairro b JOIN cidade c ON c.idCidade = b.idCidade JOIN estado e ON e.idEstado = c.idEstado ";
	private static final String PEDIDO = "SELECT idPedido, idContaEstabelecimento, idContaUsuario, idStatus, total FROM pedido ";
	private static final String PRODUTO = "SELECT idProduto, idConta, nome, descricao, preco FROM produto ";

	/** What a route does: p holds the path's "*" segments, corpo the JSON body of a POST or PUT. */
	private interface Acao {
		Object executar(Connection c, String[] p, JsonObject corpo) throws Exception;
	}

	private record Rota(String metodo, String[] padrao, Acao acao) {
		/** The "*" segments when method and path match, else null. */
		String[] casar(String m, List<String> segmentos) {
			if (!metodo.equals(m) || padrao.length != segmentos.size()) {
				return null;
			}
			List<String> p = new ArrayList<>();
			for (int i = 0; i < padrao.length; i++) {
				if (padrao[i].equals("*")) {
					p.add(segmentos.get(i));
				} else if (!padrao[i].equals(segmentos.get(i))) {
					return null;
				}
			}
			return p.toArray(new String[0]);
		}
	}

	private static class ErroHttp extends RuntimeException {
		final int status;

		ErroHttp(int status, String mensagem) {
			super(mensagem);
			this.status = status;
		}
	}

	private final String url;
	private final Connection banco; // keeps the in-memory database alive until parar()
	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final List<Rota> rotas = new ArrayList<>();

	private Servidor(int porta) throws IOException, SQLException {
		url = "jdbc:h2:mem:servidor" + BANCOS.incrementAndGet() + ";DATABASE_TO_UPPER=FALSE";
		banco = DriverManager.getConnection(url);
		try (Statement st = banco.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/servidor/servidor.sql' CHARSET 'UTF-8'");
		}
		definirRotas();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.setExecutor(executor);
		http.createContext(CONTEXTO, this::atender);
		http.start();
	}

	/** Builds a fresh database and starts serving on porta (0 = a free port). */
	public static Servidor iniciar(int porta) {
		try {
			return new Servidor(porta);
		} catch (IOException | SQLException e) {
			throw new IllegalStateException("Servidor não iniciou: " + e.getMessage(), e);
		}
	}

	public int getPorta() {
		return http.getAddress().getPort();
	}

	/** Stops serving and drops the database. */
	public void parar() {
		http.stop(0);
		executor.shutdownNow();
		try (Statement st = banco.createStatement()) {
			st.execute("SHUTDOWN");
		} catch (SQLException e) {
			// already closed
		}
	}

	public static void main(String[] args) {
		Servidor s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("Servidor em http://127.0.0.1:" + s.getPorta() + CONTEXTO);
	}

	private void rota(String metodo, String padrao, Acao acao) {
		rotas.add(new Rota(metodo, padrao.split("/"), acao));
	}

	// Routes are tried in order: the literal ones before "pedido/*" and "produto/*".
	private void definirRotas() {
		rota("GET", "conta/getCidades", (c, p, b) -> lista(c, CIDADE + "ORDER BY idCidade"));
		rota("POST", "conta", (c, p, b) -> inserir(c, "INSERT INTO conta (nome, email, senha, rua, idEstado, idCidade, idBairro)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", campos(b, "nome", "email", "senha", "rua", "idEstado", "idCidade", "idBairro")));
		rota("POST", "conta/inserirContaUsuario", (c, p, b) -> {
			atualizar(c, "INSERT INTO conta_usuario (idConta, cpf) VALUES (?, ?)", campos(b, "idConta", "cpf"));
			return "1";
		});
		rota("POST", "conta/verificaLogin", (c, p, b) -> {
			JsonArray r = lista(c, "SELECT idConta FROM conta WHERE email = ? AND senha = ? ORDER BY idConta", campos(b, "email", "senha"));
			return r.isEmpty() ? "0" : r.get(0).getAsJsonObject().get("idConta").getAsString();
		});
		rota("GET", "conta/existeEmail/*", (c, p, b) -> lista(c, "SELECT 1 FROM conta WHERE email = ?", p[0]).isEmpty() ? "0" : "1");
		rota("GET", "conta/getLocalizacao/*", (c, p, b) -> um(c, "Bairro " + p[0] + " não encontrado",
				LOCALIZACAO + "WHERE b.idBairro = ?", num(p[0])));
		rota("GET", "conta/getCidadesPorUF/*", (c, p, b) -> lista(c, CIDADE + "WHERE idEstado = ? ORDER BY idCidade", num(p[0])));
		rota("GET", "conta/getCidadesPorIniciais/*", (c, p, b) -> lista(c, CIDADE + "WHERE descricao ILIKE ? ORDER BY idCidade", inicio(p[0])));
		rota("GET", "conta/getLocalizacaoPorIniciais/*", (c, p, b) -> lista(c, LOCALIZACAO
				+ "WHERE b.descricao ILIKE ? OR c.descricao ILIKE ? OR e.descricao ILIKE ? ORDER BY b.idBairro",
				inicio(p[0]), inicio(p[0]), inicio(p[0])));

		rota("GET", "estabelecimento/getEstabelecimentos", (c, p, b) -> lista(c, ESTABELECIMENTO + "ORDER BY c.idConta"));
		rota("GET", "estabelecimento/getTEstabelecimentos", (c, p, b) -> lista(c, ESTABELECIMENTO + "ORDER BY c.idConta"));
		rota("GET", "estabelecimento/getEstabelecimento/*", (c, p, b) -> um(c, "Estabelecimento " + p[0] + " não encontrado",
				ESTABELECIMENTO + "WHERE c.idConta = ?", num(p[0])));
		rota("GET", "estabelecimento/getEstabelecimentosPorCidade/*", (c, p, b) -> lista(c,
				ESTABELECIMENTO + "WHERE c.idCidade = ? ORDER BY c.idConta", num(p[0])));
		rota("GET", "estabelecimento/getEstabelecimentosPorCidadeComIniciais/*/*", (c, p, b) -> lista(c,
				ESTABELECIMENTO + "WHERE c.idCidade = ? AND c.nome ILIKE ? ORDER BY c.idConta", num(p[0]), inicio(p[1])));
		rota("GET", "estabelecimento/getTEstabelecimentosPorIniciais/*", (c, p, b) -> lista(c,
				ESTABELECIMENTO + "WHERE c.nome ILIKE ? ORDER BY c.idConta", inicio(p[0])));

		rota("GET", "pedido/getPedidos", (c, p, b) -> lista(c, PEDIDO + "ORDER BY idPedido"));
		rota("GET", "pedido/getPedidosPorUsuario/*", (c, p, b) -> lista(c, PEDIDO + "WHERE idContaUsuario = ? ORDER BY idPedido", num(p[0])));
		rota("GET", "pedido/getProdutosPorPedido/*", (c, p, b) -> lista(c, "SELECT idPedido, idProduto, quantidade, descricao"
				+ " FROM pedido_produto WHERE idPedido = ? ORDER BY idPedidoProduto", num(p[0])));
		rota("GET", "pedido/getStatus/*", (c, p, b) -> um(c, "Status " + p[0] + " não encontrado",
				"SELECT idStatus, descricao FROM status WHERE idStatus = ?", num(p[0])));
		rota("GET", "pedido/*", (c, p, b) -> um(c, "Pedido " + p[0] + " não encontrado", PEDIDO + "WHERE idPedido = ?", num(p[0])));
		rota("POST", "pedido", (c, p, b) -> inserir(c, "INSERT INTO pedido (idContaEstabelecimento, idContaUsuario, idStatus, total)"
				+ " VALUES (?, ?, ?, ?)", campos(b, "idContaEstabelecimento", "idContaUsuario", "idStatus", "total")));
		rota("POST", "pedido/inserirPedidoProduto", (c, p, b) -> {
			Object[] v = campos(b, "idPedido", "idProduto", "quantidade", "descricao");
			um(c, "Pedido " + v[0] + " não encontrado", "SELECT 1 FROM pedido WHERE idPedido = ?", v[0]);
			um(c, "Produto " + v[1] + " não encontrado", "SELECT 1 FROM produto WHERE idProduto = ?", v[1]);
			return inserir(c, "INSERT INTO pedido_produto (idPedido, idProduto, quantidade, descricao) VALUES (?, ?, ?, ?)", v);
		});
		rota("PUT", "pedido", (c, p, b) -> {
			Object[] v = campos(b, "idContaEstabelecimento", "idContaUsuario", "idStatus", "total", "idPedido");
			return afetar(c, "Pedido " + v[4] + " não encontrado", "UPDATE pedido SET idContaEstabelecimento = ?,"
					+ " idContaUsuario = ?, idStatus = ?, total = ? WHERE idPedido = ?", v);
		});
		rota("DELETE", "pedido/*", (c, p, b) -> {
			atualizar(c, "DELETE FROM pedido_produto WHERE idPedido = ?", num(p[0]));
			return afetar(c, "Pedido " + p[0] + " não encontrado", "DELETE FROM pedido WHERE idPedido = ?", num(p[0]));
		});

		rota("GET", "produto/produtoEstabelecimento/*", (c, p, b) -> lista(c, PRODUTO + "WHERE idConta = ? ORDER BY idProduto", num(p[0])));
		rota("GET", "produto/getFavoritos/*", (c, p, b) -> lista(c, "SELECT f.idFavorito, p.idProduto, p.idConta, p.nome,"
				+ " p.descricao, p.preco, c.nome AS nomeEst FROM favorito f JOIN produto p ON p.idProduto = f.idProduto"
				+ " JOIN conta c ON c.idConta = p.idConta WHERE f.idContaUsuario = ? ORDER BY f.idFavorito", num(p[0])));
		rota("GET", "produto/getDestaques", (c, p, b) -> lista(c, "SELECT p.idProduto AS idDestaque, p.idConta, p.nome,"
				+ " p.descricao, p.preco, c.nome AS nomeEst, c.rua FROM produto p JOIN conta c ON c.idConta = p.idConta"
				+ " ORDER BY (SELECT COALESCE(SUM(pp.quantidade), 0) FROM pedido_produto pp WHERE pp.idProduto = p.idProduto) DESC,"
				+ " p.idProduto FETCH FIRST 10 ROWS ONLY"));
		rota("GET", "produto/getProduto/*", (c, p, b) -> um(c, "Produto " + p[0] + " não encontrado",
				PRODUTO + "WHERE idProduto = ?", num(p[0])));
		rota("POST", "produto/inserirFavorito", (c, p, b) -> inserir(c, "INSERT INTO favorito (idProduto, idContaUsuario) VALUES (?, ?)",
				campos(b, "idProduto", "idContaUsuario")));
		rota("DELETE", "produto/*", (c, p, b) -> afetar(c, "Favorito " + p[0] + " não encontrado",
				"DELETE FROM favorito WHERE idFavorito = ?", num(p[0])));
	}

	private void atender(HttpExchange troca) throws IOException {
		int status = 200;
		Object resposta;
		try (Connection c = DriverManager.getConnection(url)) {
			resposta = rotear(c, troca);
		} catch (ErroHttp e) {
			status = e.status;
			resposta = e.getMessage();
		} catch (SQLException e) {
			// SQL state class 22 is a data exception, e.g. a text where a number goes
			status = e.getSQLState() != null && e.getSQLState().startsWith("22") ? 400 : 500;
			resposta = e.getMessage();
		} catch (Exception e) {
			status = 500;
			resposta = e.toString();
		}
		byte[] bytes = String.valueOf(resposta).getBytes(UTF_8);
		String tipo = resposta instanceof JsonElement ? "application/json" : "text/plain";
		troca.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object rotear(Connection c, HttpExchange troca) throws Exception {
		String metodo = troca.getRequestMethod();
		// HttpServer reads the request line as ISO-8859-1: accents sent as raw UTF-8 bytes are turned
		// back into text here, percent-encoded ones by the decoding below ("+" stays a plus sign).
		String caminho = new String(troca.getRequestURI().getRawPath().substring(CONTEXTO.length()).getBytes(ISO_8859_1), UTF_8);
		List<String> segmentos = new ArrayList<>();
		for (String s : caminho.split("/")) {
			if (!s.isEmpty()) {
				segmentos.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
			}
		}
		for (Rota r : rotas) {
			String[] p = r.casar(metodo, segmentos);
			if (p != null) {
				return r.acao().executar(c, p, metodo.equals("POST") || metodo.equals("PUT") ? corpo(troca) : null);
			}
		}
		throw new ErroHttp(404, "Caminho não encontrado: " + metodo + " " + CONTEXTO + caminho);
	}

	private static JsonObject corpo(HttpExchange troca) throws IOException {
		try {
			JsonElement e = JsonParser.parseString(new String(troca.getRequestBody().readAllBytes(), UTF_8));
			if (e.isJsonObject()) {
				return e.getAsJsonObject();
			}
		} catch (JsonParseException e) {
			throw new ErroHttp(400, "Corpo JSON inválido: " + e.getMessage());
		}
		throw new ErroHttp(400, "O corpo deve ser um objeto JSON");
	}

	/** The body's values for the keys: numbers as BigDecimal, other values as text, absent as null. */
	private static Object[] campos(JsonObject corpo, String... chaves) {
		Object[] v = new Object[chaves.length];
		for (int i = 0; i < chaves.length; i++) {
			JsonElement e = corpo.get(chaves[i]);
			if (e != null && !e.isJsonNull()) {
				if (!e.isJsonPrimitive()) {
					throw new ErroHttp(400, "Campo inválido: " + chaves[i]);
				}
				JsonPrimitive p = e.getAsJsonPrimitive();
				v[i] = p.isNumber() ? p.getAsBigDecimal() : p.getAsString();
			}
		}
		return v;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new ErroHttp(400, "Número inválido: " + s);
		}
	}

	/** LIKE pattern (H2's escape character is \) for texts starting with s. */
	private static String inicio(String s) {
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}

	private static PreparedStatement preparar(Connection c, String sql, int chaves, Object... args) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql, chaves);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	/** The rows as JSON objects, column label to value. */
	private static JsonArray lista(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = preparar(c, sql, Statement.NO_GENERATED_KEYS, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			JsonArray linhas = new JsonArray();
			while (rs.next()) {
				JsonObject o = new JsonObject();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					o.add(md.getColumnLabel(i), v == null ? JsonNull.INSTANCE
							: v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(v.toString()));
				}
				linhas.add(o);
			}
			return linhas;
		}
	}

	private static JsonElement um(Connection c, String naoEncontrado, String sql, Object... args) throws SQLException {
		JsonArray linhas = lista(c, sql, args);
		if (linhas.isEmpty()) {
			throw new ErroHttp(404, naoEncontrado);
		}
		return linhas.get(0);
	}

	private static int atualizar(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = preparar(c, sql, Statement.NO_GENERATED_KEYS, args)) {
			return ps.executeUpdate();
		}
	}

	/** Runs an UPDATE or DELETE that must hit a row: "1", or 404. */
	private static String afetar(Connection c, String naoEncontrado, String sql, Object... args) throws SQLException {
		if (atualizar(c, sql, args) == 0) {
			throw new ErroHttp(404, naoEncontrado);
		}
		return "1";
	}

	/** Runs an INSERT and answers the generated id. */
	private static int inserir(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = preparar(c, sql, Statement.RETURN_GENERATED_KEYS, args)) {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
