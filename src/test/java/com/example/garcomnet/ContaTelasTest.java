/*
 * Covers the account screens end to end against a freshly started server: the cart and menu
 * buttons of the action bar, login and logoff with their stored preferences, and both sign-up
 * steps, from local field checks to the registration request and its failures.
 */
package com.example.garcomnet;

import static com.example.garcomnet.Apoio.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import controle.DatabaseHandler;

import modelo.Carrinho;
import modelo.Conta;
import modelo.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import webService.ContaREST;

/** The action bar, login, and the two sign-up steps. */
@RunWith(RobolectricTestRunner.class)
public class ContaTelasTest {

	private Application app;

	@Before
	public void iniciar() throws Exception {
		// A new server per test keeps accounts created by one test, such as the already known
		// email, from affecting another.
		servidorNovo();
		app = RuntimeEnvironment.getApplication();
	}

	private String pref(String nome) {
		// Each preference lives in a file named after its own key; a missing value reads as the
		// empty string, which the tests take to mean not stored.
		return app.getSharedPreferences(nome, Context.MODE_PRIVATE).getString(nome, "");
	}

	private String novaConta(String email, String senha) throws Exception {
		Conta c = new Conta();
		c.setNome("Maria Souza");
		c.setEmail(email);
		c.setSenha(senha);
		c.setRua("Rua A, 1");
		c.setIdEstado(1);
		c.setIdCidade(1);
		c.setIdBairro(1);
		// Registers directly through ContaREST, bypassing the screens, and returns the server's
		// answer, which loginGuardaIdEEmail expects to become the stored id.
		return new ContaREST().inserirUsuario(c);
	}

	@Test
	public void barraDeAcaoCarrinhoEMenu() throws Exception {
		final LoginActivity a = abrir(LoginActivity.class, new Intent());
		clicar(a, R.id.btn_meuCarrinho);
		// With an empty cart the button only shows a toast and starts nothing.
		assertEquals("Carrinho vazio", toast());
		assertNull(proxima());

		new DatabaseHandler(app).adicionar(new Carrinho(0, 2, 5, "Cerveja long neck", 9.9, 1, ""));
		// Once a line for establishment 2 exists the button exits the process, trapped here, and
		// the cart screen receives that establishment id.
		assertTrue(saiu(() -> clicar(a, R.id.btn_meuCarrinho)));
		assertEquals(2, abrirProxima(MeuCarrinhoActivity.class).idContaEstabelecimento);

		assertTrue(saiu(() -> clicar(a, R.id.btn_menu)));
		assertEquals("AndroidDashboardDesignActivity", proximaTela());
	}

	@Test
	public void loginGuardaIdEEmail() throws Exception {
		String id = novaConta("maria@exemplo.com", "segredo1");
		LoginActivity a = abrir(LoginActivity.class, new Intent());
		digitar(a, R.id.etUsuario, "maria@exemplo.com");
		digitar(a, R.id.etSenha, "segredo1");
		clicar(a, R.id.btnEntrar);
		// The login request runs in the background, so the preferences and the next screen are
		// checked only after esperar.
		esperar();
		assertEquals(id, pref("id"));
		assertEquals("maria@exemplo.com", pref("email"));
		assertEquals("AndroidDashboardDesignActivity", proximaTela());
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRecusaCampoVazioESenhaErrada() throws Exception {
		novaConta("maria@exemplo.com", "segredo1");
		LoginActivity a = abrir(LoginActivity.class, new Intent());
		digitar(a, R.id.etUsuario, "maria@exemplo.com");
		clicar(a, R.id.btnEntrar);
		// A missing password is caught before any request, so no wait is needed.
		assertEquals("Campo(s) não preenchidos!", toast());

		digitar(a, R.id.etSenha, "errada");
		clicar(a, R.id.btnEntrar);
		esperar();
		assertEquals("Acesso negado!", toast());
		// A refused login leaves the id preference at its empty default and opens no screen.
		assertEquals("", pref("id"));
		assertNull(proxima());
	}

	@Test
	public void logadoSoLogoffQueLimpaTudo() throws Exception {
		logar("100");
		app.getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("email", "maria@exemplo.com").commit();
		final LoginActivity a = abrir(LoginActivity.class, new Intent());
		// With an id already stored, the screen fills the email field from the email preference
		// and only logoff stays enabled.
		assertEquals("maria@exemplo.com", ((TextView) a.findViewById(R.id.etUsuario)).getText().toString());
		assertFalse(a.findViewById(R.id.btnEntrar).isEnabled());
		assertFalse(a.findViewById(R.id.btnNovoCadastro).isEnabled());
		assertTrue(a.findViewById(R.id.btnLogoff).isEnabled());

		assertTrue(saiu(() -> clicar(a, R.id.btnLogoff)));
		// Logoff empties both preferences before exiting to the dashboard.
		assertEquals("", pref("id"));
		assertEquals("", pref("email"));
		assertEquals("AndroidDashboardDesignActivity", proximaTela());
	}

	@Test
	public void novoCadastroAbreOPrimeiroPasso() throws Exception {
		final LoginActivity a = abrir(LoginActivity.class, new Intent());
		assertFalse(a.findViewById(R.id.btnLogoff).isEnabled());
		assertTrue(saiu(() -> clicar(a, R.id.btnNovoCadastro)));
		assertEquals("CadastroUsuarioActivity", proximaTela());
	}

	private CadastroUsuarioActivity preencher(String nome, String email, String cpf, String senha, String conf, String end) {
		// The first step is driven without esperar: the tests expect its checks and the next
		// intent right after the click.
		CadastroUsuarioActivity a = Robolectric.buildActivity(CadastroUsuarioActivity.class).setup().get();
		digitar(a, R.id.etNomeUsuario, nome);
		digitar(a, R.id.etEmailUsuario, email);
		digitar(a, R.id.etCpf, cpf);
		digitar(a, R.id.tpSenhaUsuario, senha);
		digitar(a, R.id.tpSenhaConfUsuario, conf);
		digitar(a, R.id.etEnderecoUsuario, end);
		clicar(a, R.id.btnCadastrarUsuario);
		return a;
	}

	private static String letras(int n) {
		// A char array starts filled with '\0', so replacing it gives n copies of a, e.g.
		// letras(3) is aaa.
		return new String(new char[n]).replace('\0', 'a');
	}

	@Test
	public void primeiroPassoMostraCadaRegra() {
		// Each value breaks one rule, e.g. a three-letter name, a ten-digit CPF, a five-character
		// password and a different confirmation, so all six messages appear in one press.
		preencher("Ana", "ana@exemplo", "1234567890", "12345", "54321", "Ru");
		assertTrue(ShadowToast.showedToast("O nome deve conter pelo menos 5 letras "));
		assertTrue(ShadowToast.showedToast("Email inválido, verifique!"));
		assertTrue(ShadowToast.showedToast("CPF inválido, utilize somente números!"));
		assertTrue(ShadowToast.showedToast("A senha deve conter de 6 até 10 dígitos!"));
		assertTrue(ShadowToast.showedToast("As senha informadas não são idênticas, verifique!"));
		assertTrue(ShadowToast.showedToast("Endereço inválido!"));
		assertEquals(6, ShadowToast.shownToastCount());
		assertNull(proxima());
	}

	@Test
	public void primeiroPassoRecusaAcimaDosLimites() {
		// Only five toasts: the two eleven-character passwords match, so the confirmation check
		// passes while the length, name, email, CPF and address checks fail.
		preencher(letras(101), "anaexemplo.com", "123456789012", letras(11), letras(11), letras(101));
		assertEquals(5, ShadowToast.shownToastCount());
		assertNull(proxima());
	}

	@Test
	public void primeiroPassoValidoSegueComOsCincoValores() {
		// Values sit at the lower bounds, a five-character name, eleven-digit CPF, six-character
		// password and three-character address, and pass with no toast.
		preencher("Ana S", "a@b.c", "12345678901", "123456", "123456", "Rua");
		assertEquals(0, ShadowToast.shownToastCount());
		Intent it = proxima();
		assertEquals(CadastroUsuarioActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals("Ana S", it.getStringExtra("nomeUsuario"));
		assertEquals("a@b.c", it.getStringExtra("email"));
		assertEquals("12345678901", it.getStringExtra("cpf"));
		assertEquals("123456", it.getStringExtra("senha"));
		assertEquals("Rua", it.getStringExtra("endereco"));
	}

	private CadastroUsuarioActivity2 segundoPasso(String email) throws Exception {
		// Supplies the five extras the first step sends, so the second step can be tested alone.
		Intent it = new Intent(app, CadastroUsuarioActivity2.class);
		it.putExtra("nomeUsuario", "Maria Souza");
		it.putExtra("email", email);
		it.putExtra("senha", "segredo1");
		it.putExtra("endereco", "Rua A, 1");
		it.putExtra("cpf", "12345678901");
		return abrir(CadastroUsuarioActivity2.class, it);
	}

	@Test
	public void segundoPassoCriaAContaEAbreOLogin() throws Exception {
		CadastroUsuarioActivity2 a = segundoPasso("maria@exemplo.com");
		assertEquals("Maria Souza", ((TextView) a.findViewById(R.id.nomeUsuario)).getText().toString());
		// Typing starts a location search in the background; after the wait the sample data yields
		// one matching place.
		digitar(a, R.id.etLocalizacao, "Pinh");
		esperar();
		ListView lista = (ListView) a.findViewById(R.id.list_view_cadastro);
		assertEquals(1, lista.getAdapter().getCount());

		clicar(a, R.id.btnCadastrar);
		// Registering before a place is chosen is refused on the spot.
		assertEquals("Por favor, preencha sua localização!", toast());

		tocar(lista, 0);
		assertEquals("Pinheiros", ((TextView) a.findViewById(R.id.tvBairro)).getText().toString());
		assertEquals("São Paulo", ((TextView) a.findViewById(R.id.tvCidade)).getText().toString());
		assertEquals("SP", ((TextView) a.findViewById(R.id.tvUF)).getText().toString());

		clicar(a, R.id.btnCadastrar);
		esperar();
		assertEquals("Cadastro realizado!", toast());
		LoginActivity login = abrirProxima(LoginActivity.class);
		assertEquals("maria@exemplo.com", ((TextView) login.findViewById(R.id.etUsuario)).getText().toString());
		Login l = new Login();
		l.setEmail("maria@exemplo.com");
		l.setSenha("segredo1");
		// A login check answering something other than 0 shows the new account really exists on
		// the server.
		assertNotEquals("0", new ContaREST().verificaLogin(l));
	}

	@Test
	public void segundoPassoSemServidorAoInserirNaoCadastra() throws Exception {
		CadastroUsuarioActivity2 a = segundoPasso("maria@exemplo.com");
		digitar(a, R.id.etLocalizacao, "Pinh");
		esperar();
		tocar((ListView) a.findViewById(R.id.list_view_cadastro), 0);
		// From here on background work is held, so the server is stopped after that work runs but
		// before the main thread handles its result; the test expects this order to end in the
		// insert error with no new screen.
		PausedExecutorService fundo = fundoParado();
		clicar(a, R.id.btnCadastrar);
		fundo.runAll();
		servidorParado();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Erro ao inserir!", toast());
		assertNull(proxima());
	}

	@Test
	public void segundoPassoRecusaEmailConhecido() throws Exception {
		// An account with the same email already exists, so registration must be refused even with
		// a valid place chosen.
		novaConta("maria@exemplo.com", "outra12");
		CadastroUsuarioActivity2 a = segundoPasso("maria@exemplo.com");
		digitar(a, R.id.etLocalizacao, "Copa");
		esperar();
		tocar((ListView) a.findViewById(R.id.list_view_cadastro), 0);
		clicar(a, R.id.btnCadastrar);
		esperar();
		assertEquals("O email informado consta em nosso banco de dados.", toast());
		assertNull(proxima());
	}
}
