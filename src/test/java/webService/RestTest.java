/*
 * Calls the four webService REST client classes directly against the server reset before each
 * test, and checks what they return for the seed data. The areas covered are accounts and login,
 * cities and locations, establishments, orders with their product lines, favourites and
 * highlights. It also checks the exceptions thrown for ids that do not exist. novoPedido builds an
 * order plus one product line and hands back the order id for the calls that follow.
 */
package webService;

import static org.junit.Assert.*;

import com.example.garcomnet.Apoio;

import java.util.List;

import modelo.Cidade;
import modelo.Conta;
import modelo.ContaUsuario;
import modelo.Destaque;
import modelo.Estabelecimento;
import modelo.FavoritoDB;
import modelo.Localizacao;
import modelo.LocalizacaoComID;
import modelo.Login;
import modelo.Pedido;
import modelo.PedidoProduto;
import modelo.TEstabelecimento;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every public call of the four REST classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

	private final ContaREST conta = new ContaREST();
	private final EstabelecimentoREST estabelecimento = new EstabelecimentoREST();
	private final PedidoREST pedido = new PedidoREST();
	private final ProdutoREST produto = new ProdutoREST();

	@Before
	public void iniciar() throws Exception {
		// Reset before each test because the assertions count rows, such as one pedido after one
		// insert, and expect the first new account to get id 100.
		Apoio.servidorNovo();
	}

	private static Login login(String email, String senha) {
		Login l = new Login();
		l.setEmail(email);
		l.setSenha(senha);
		return l;
	}

	/**
	 * Sends a pedido for user 100 with status 1 and a fixed total of 24.4, then a single product
	 * line noted "nota " plus the product id. inserirPedido answers the new id as text, so a
	 * non-numeric answer throws NumberFormatException here.
	 */
	private int novoPedido(int estabelecimentoId, int produtoId, int quantidade) throws Exception {
		Pedido p = new Pedido();
		p.setIdContaEstabelecimento(estabelecimentoId);
		p.setIdContaUsuario(100);
		p.setIdStatus(1);
		p.setTotal(24.4);
		int id = Integer.parseInt(pedido.inserirPedido(p));
		PedidoProduto pp = new PedidoProduto();
		pp.setIdPedido(id);
		pp.setIdProduto(produtoId);
		pp.setQuantidade(quantidade);
		pp.setDescricao("nota " + produtoId);
		pedido.inserirProduto(pp);
		return id;
	}

	@Test
	public void cadastroLoginESenhaErrada() throws Exception {
		// existeEmail answers "0" or "1" as text: "0" before the account is inserted and "1"
		// afterwards.
		assertEquals("0", conta.existeEmail("jo@exemplo.com"));
		Conta c = new Conta();
		c.setNome("João Lima");
		c.setEmail("jo@exemplo.com");
		c.setSenha("abc123");
		c.setIdEstado(2);
		c.setIdCidade(3);
		c.setIdBairro(5);
		String id = conta.inserirUsuario(c);
		// The first account created on the seed data gets id 100, which the later calls reuse.
		assertEquals("100", id);
		ContaUsuario cu = new ContaUsuario();
		cu.setIdConta(100);
		cu.setCpf("12345678901");
		assertEquals("1", conta.inserirContaUsuario(cu));
		assertEquals("1", conta.existeEmail("jo@exemplo.com"));
		// verificaLogin answers the account id as text on a match, and "0" when the password
		// differs, even by one character.
		assertEquals(id, conta.verificaLogin(login("jo@exemplo.com", "abc123")));
		assertEquals("0", conta.verificaLogin(login("jo@exemplo.com", "abc124")));
	}

	@Test
	public void cidadesELocalizacoes() throws Exception {
		assertEquals(5, conta.getListaCidade().size());
		List<Cidade> rj = conta.selecionarCidadesPorUF(2);
		assertEquals("Rio de Janeiro", rj.get(0).getDescricao());
		assertEquals(4, rj.get(1).getIdCidade());
		// Matching is on the start of the name and ignores case, so a lowercase "s" finds two
		// cities.
		assertEquals(2, conta.selecionarCidadesPorIniciais("s").size());
		assertEquals("Niterói", conta.selecionarCidadesPorIniciais("Niteró").get(0).getDescricao());

		Localizacao l = conta.getLocalizacao(7);
		assertEquals("RJ", l.getDescricaoEstado());
		assertEquals("Niterói", l.getDescricaoCidade());
		assertEquals("Icaraí", l.getDescricaoBairro());
		// "Santa T" matches a single bairro, 10, of city 5 in state 3. "São P" gives two rows
		// because each row is one bairro of a matching place.
		List<LocalizacaoComID> ls = conta.getLocalizacaoPorIniciais("Santa T");
		assertEquals(1, ls.size());
		assertEquals(10, ls.get(0).getIdBairro());
		assertEquals(5, ls.get(0).getIdCidade());
		assertEquals(3, ls.get(0).getIdEstado());
		assertEquals(2, conta.getLocalizacaoPorIniciais("São P").size());
	}

	@Test
	public void estabelecimentos() throws Exception {
		assertEquals(4, estabelecimento.getListaEstabelecimento().size());
		assertEquals(4, estabelecimento.getTEstabelecimento().size());
		Estabelecimento e = estabelecimento.getEstabelecimento(3);
		assertEquals("Choperia Copacabana", e.getNome());
		assertEquals(5, e.getIdBairro());
		assertEquals(2, estabelecimento.getListaEstabelecimentosPorCidade(1).size());
		// City 2 has no establishments, which gives an empty list rather than an exception.
		assertEquals(0, estabelecimento.getListaEstabelecimentosPorCidade(2).size());
		List<Estabelecimento> bo = estabelecimento.getListaEstabelecimentosPorCidadeComIniciais(1, "bo");
		assertEquals(1, bo.size());
		assertEquals(2, bo.get(0).getIdConta());
		List<TEstabelecimento> bar = estabelecimento.selecionarTEstabelecimentosPorIniciais("bar");
		assertEquals(2, bar.size());
		assertEquals("Rua Pernambuco, 880", bar.get(1).getRua());
		// The expected 0 shows that "Bar/" is matched as a literal prefix and not cut to "Bar" at
		// the slash, which would find two.
		assertEquals(0, estabelecimento.selecionarTEstabelecimentosPorIniciais("Bar/").size());
	}

	@Test
	public void pedidoComDoisProdutosLidoAtualizadoEApagado() throws Exception {
		int id = novoPedido(1, 1, 2);
		PedidoProduto pp = new PedidoProduto();
		pp.setIdPedido(id);
		pp.setIdProduto(4);
		pp.setQuantidade(1);
		pp.setDescricao("sem sal");
		pedido.inserirProduto(pp);
		// Adding a second product line leaves the stored total at the 24.4 set by novoPedido;
		// totals are not recomputed.
		assertEquals(24.4, pedido.getPedido(id).getTotal(), 0.001);
		List<PedidoProduto> itens = pedido.getListaProdutosPorPedido(id);
		assertEquals(2, itens.size());
		assertEquals(2, itens.get(0).getQuantidade());
		assertEquals("sem sal", itens.get(1).getDescricao());

		Pedido p = pedido.getPedido(id);
		p.setIdStatus(3);
		// atualizarPedido answers "1" when a row changed, and status 3 then reads back as
		// "Pronto".
		assertEquals("1", pedido.atualizarPedido(p));
		assertEquals("Pronto", pedido.getStatus(pedido.getPedido(id).getIdStatus()).getDescricao());
		assertEquals(1, pedido.getListaPedido().size());

		// Deleting the order also removes its product lines, so the per-order list is empty
		// afterwards instead of keeping orphans.
		assertEquals("1", pedido.deletarPedido(id));
		assertEquals(0, pedido.getListaPedido().size());
		assertEquals(0, pedido.getListaProdutosPorPedido(id).size());
	}

	@Test
	public void favoritoEDestaques() throws Exception {
		// inserirFavorito answers the new favourite's id as text, which is parsed below to delete
		// it.
		String idFavorito = produto.inserirFavorito(new FavoritoDB(0, 7, 100));
		assertEquals("Coxinha", produto.getListaFavorito("100").get(0).getNome());
		assertEquals("Boteco da Vila", produto.getListaFavorito("100").get(0).getNomeEst());
		assertEquals("1", produto.excluirFavorito(Integer.parseInt(idFavorito)));
		assertEquals(0, produto.getListaFavorito("100").size());

		// Highlights are ranked by total quantity ordered, then by product id, and capped at 10.
		// Product 7 (3 units) comes before 11 (1 unit), and product 1, never ordered, leads the
		// rest.
		novoPedido(2, 7, 3);
		novoPedido(3, 11, 1);
		List<Destaque> destaques = produto.getListaDestaque();
		assertEquals(10, destaques.size());
		assertEquals(7, destaques.get(0).getIdDestaque());
		assertEquals("Rua Aspicuelta, 45", destaques.get(0).getRua());
		assertEquals(11, destaques.get(1).getIdDestaque());
		assertEquals(1, destaques.get(2).getIdDestaque());
		// Product 7 costs 6.5, and establishment 2 lists three products.
		assertEquals(6.5, produto.getProduto(7).getPreco(), 0.001);
		assertEquals(3, produto.getListaProduto(2).size());
	}

	@Test
	public void respostaNaoOkLancaAMensagemDoServidor() throws Exception {
		// A non-OK answer surfaces as an exception whose message is the server's text, here the
		// not-found message for id 99 on reads, updates and deletes alike.
		try {
			estabelecimento.getEstabelecimento(99);
			fail();
		} catch (Exception e) {
			assertEquals("Estabelecimento 99 não encontrado", e.getMessage());
		}
		try {
			produto.getProduto(99);
			fail();
		} catch (Exception e) {
			assertEquals("Produto 99 não encontrado", e.getMessage());
		}
		Pedido p = new Pedido();
		p.setIdPedido(99);
		p.setIdStatus(1);
		try {
			pedido.atualizarPedido(p);
			fail();
		} catch (Exception e) {
			assertEquals("Pedido 99 não encontrado", e.getMessage());
		}
		try {
			pedido.deletarPedido(99);
			fail();
		} catch (Exception e) {
			assertEquals("Pedido 99 não encontrado", e.getMessage());
		}
	}
}
