/*
 * Exercises the remaining screens against a freshly started server and the app's local cart
 * database: the establishment list and its search, order tracking, highlights, favourites, a plain
 * list of strings and ordering straight from an establishment's product list. Orders are created
 * through PedidoREST by a helper, and several tests first put a line for another establishment in
 * the cart to reach the dialog that offers to empty it.
 */
package com.example.garcomnet;

import static com.example.garcomnet.Apoio.*;
import static com.example.garcomnet.PedidoTelasTest.linha;
import static com.example.garcomnet.PedidoTelasTest.texto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import controle.DatabaseHandler;

import java.util.List;

import modelo.Carrinho;
import modelo.FavoritoDB;
import modelo.Pedido;
import modelo.PedidoProduto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;

import webService.PedidoREST;
import webService.ProdutoREST;

/** All establishments, tracking, destaques, favourites and two lists. */
@RunWith(RobolectricTestRunner.class)
public class OutrasTelasTest {

	private Application app;
	private DatabaseHandler carrinho;

	@Before
	public void iniciar() throws Exception {
		servidorNovo();
		app = RuntimeEnvironment.getApplication();
		// The cart database is opened on the test application, so lines added here are what the
		// screens see.
		carrinho = new DatabaseHandler(app);
	}

	private int pedido(int estabelecimento, int status, int produto, int quantidade, String nota) throws Exception {
		Pedido p = new Pedido();
		p.setIdContaEstabelecimento(estabelecimento);
		p.setIdContaUsuario(100);
		p.setIdStatus(status);
		// The total is ten per unit, e.g. quantity 3 gives 30, which the order screen shows as
		// 30,00.
		p.setTotal(quantidade * 10);
		PedidoREST rest = new PedidoREST();
		// The server answers the new order's id as text; a non-numeric answer makes parseInt throw
		// and fails the test.
		int id = Integer.parseInt(rest.inserirPedido(p));
		PedidoProduto pp = new PedidoProduto();
		pp.setIdPedido(id);
		pp.setIdProduto(produto);
		pp.setQuantidade(quantidade);
		pp.setDescricao(nota);
		rest.inserirProduto(pp);
		return id;
	}

	@Test
	public void todosEstabelecimentosFiltramEAbremOCatalogo() throws Exception {
		ListarTEstabelecimentosActivity a = abrir(ListarTEstabelecimentosActivity.class, new Intent());
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals(4, lista.getAdapter().getCount());
		digitar(a, R.id.inputSearch, "Bar");
		// The search filter applies as soon as the text changes, with no wait, leaving two rows.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Bar Mineiro", texto(linha(lista, 1), R.id.item_nomeEstabelecimento));
		tocar(lista, 1);
		Intent it = proxima();
		assertEquals(PedidoActivity.class.getName(), it.getComponent().getClassName());
		// Row 1 after filtering opens the order screen for establishment 4 together with its
		// street.
		assertEquals(4, it.getIntExtra("idContaEstabelecimento", 0));
		assertEquals("Rua Pernambuco, 880", it.getStringExtra("enderecoEstabelecimento"));
	}

	@Test
	public void todosEstabelecimentosDialogoEsvazia() throws Exception {
		carrinho.adicionar(new Carrinho(0, 1, 1, "Chope", 8.9, 1, ""));
		ListarTEstabelecimentosActivity a = abrir(ListarTEstabelecimentosActivity.class, new Intent());
		// The cart holds a line for establishment 1, so tapping the row for establishment 3 shows
		// the empty-cart dialog instead of opening the screen.
		tocar((ListView) a.findViewById(R.id.list_view), 2);
		assertNull(proxima());
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(saiu(() -> d.findViewById(R.id.dialogo_esvaziar).performClick()));
		assertEquals(0, carrinho.getCarrinho().size());
		assertEquals(3, proxima().getIntExtra("idContaEstabelecimento", 0));
	}

	private AcompanharActivity acompanhar() throws Exception {
		logar("100");
		Intent it = new Intent(app, AcompanharActivity.class);
		it.putExtra("idUsuario", 100);
		AcompanharActivity a = abrir(AcompanharActivity.class, it);
		// The screen's timer is cancelled so it fires nothing further during the test's checks.
		a.myTimer.cancel();
		return a;
	}

	@Test
	public void acompanharListaStatusCoresEProntos() throws Exception {
		// Statuses 1, 2 and 3 are expected to show as Recebido, Em preparo and Pronto in cyan,
		// yellow and green, and the two status-3 orders give the ready count of 2.
		pedido(1, 1, 1, 2, "");
		pedido(3, 2, 8, 1, "");
		pedido(4, 3, 12, 1, "");
		pedido(4, 3, 13, 1, "");
		ListView lista = (ListView) acompanhar().findViewById(R.id.list_view);
		assertEquals("2 pedido(s) pronto(s)!", toast());
		int[] cores = { Color.CYAN, Color.YELLOW, Color.GREEN, Color.GREEN };
		String[] status = { "Recebido", "Em preparo", "Pronto", "Pronto" };
		for (int i = 0; i < cores.length; i++) {
			View celula = linha(lista, i).findViewById(R.id.item_idStatus);
			assertEquals(status[i], texto(linha(lista, i), R.id.item_idStatus));
			assertEquals(cores[i], ((ColorDrawable) celula.getBackground()).getColor());
		}
		assertEquals("Choperia Copacabana", texto(linha(lista, 1), R.id.item_nomeEstabelecimento));
	}

	@Test
	public void acompanharMenuECarrinhoDuranteACarga() throws Exception {
		logar("100");
		// Background work is held, so the bar buttons are tested while the list is still loading.
		fundoParado();
		final AcompanharActivity a = Robolectric.buildActivity(AcompanharActivity.class).setup().get();
		assertTrue(saiu(() -> clicar(a, R.id.btn_menu)));
		assertEquals("AndroidDashboardDesignActivity", proximaTela());
		carrinho.adicionar(new Carrinho(0, 2, 5, "Cerveja long neck", 9.9, 1, ""));
		assertTrue(saiu(() -> clicar(a, R.id.btn_meuCarrinho)));
		assertEquals("MeuCarrinhoActivity", proximaTela());
	}

	@Test
	public void acompanharSemProntosAbreOPedido() throws Exception {
		int id = pedido(2, 1, 6, 3, "bem quente");
		AcompanharActivity a = acompanhar();
		assertEquals("0 pedido(s) pronto(s)!", toast());
		tocar((ListView) a.findViewById(R.id.list_view), 0);
		PausedExecutorService fundo = fundoParado();
		// The screen is built directly from the popped intent while work is held, so the field
		// below is checked both before and after the held work runs.
		MeuPedidoActivity p = Robolectric.buildActivity(MeuPedidoActivity.class, proxima()).setup().get();
		View tela = p.getWindow().getDecorView();
		// The establishment is looked up in the background, not on the UI thread.
		assertEquals("", texto(tela, R.id.tvNomeEstabelecimento));
		fundo.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(id), texto(tela, R.id.tvIdPedido));
		assertEquals("Boteco da Vila", texto(tela, R.id.tvNomeEstabelecimento));
		// Three units at ten each give 30.0, shown with two decimals and a comma.
		assertEquals("30,00", texto(tela, R.id.tvTotal));
		ListView produtos = (ListView) p.findViewById(R.id.listView);
		assertEquals("Bolinho de bacalhau", texto(linha(produtos, 0), R.id.item_nomeProduto));
		assertEquals("3", texto(linha(produtos, 0), R.id.item_quantidade));
		assertEquals("bem quente", texto(linha(produtos, 0), R.id.item_descricao));
	}

	@Test
	public void destaquesPelasUnidadesAbremOProduto() throws Exception {
		pedido(3, 1, 9, 5, "");
		pedido(1, 1, 2, 2, "");
		final ListarDestaquesActivity a = abrir(ListarDestaquesActivity.class, new Intent());
		final ListView lista = (ListView) a.findViewById(R.id.list_view);
		// Ten highlights come back; the product ordered in five units is first and the one ordered
		// in two is second.
		assertEquals(10, lista.getAdapter().getCount());
		assertEquals("Isca de peixe", texto(linha(lista, 0), R.id.item_nomeProduto));
		assertEquals("Choperia Copacabana", texto(linha(lista, 0), R.id.item_Estabelecimento));
		assertEquals("Caipirinha", texto(linha(lista, 1), R.id.item_nomeProduto));
		// With an empty cart the tap exits the process and the product screen opens for product 9.
		assertTrue(saiu(() -> tocar(lista, 0)));
		ProdutoActivity p = abrirProxima(ProdutoActivity.class);
		assertEquals(9, p.idProduto);
		assertEquals("Avenida Atlântica, 1500", texto(p.getWindow().getDecorView(), R.id.tvEnderecoEstabelecimento));

		carrinho.adicionar(new Carrinho(0, 1, 1, "Chope", 8.9, 1, ""));
		// A cart line for establishment 1 differs from this row's establishment, so the tap only
		// shows the dialog; emptying clears the cart and then opens the product.
		tocar(lista, 0);
		assertNull(proxima());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogo_esvaziar).performClick();
		assertEquals(0, carrinho.getCarrinho().size());
		assertEquals(9, proxima().getIntExtra("idProduto", 0));
	}

	private ListarFavoritosActivity favoritos() throws Exception {
		FavoritoDB f = new FavoritoDB(0, 14, 100);
		// Stores a favourite that the later asserts tie to product 14 and user 100, then logs in
		// as that user.
		new ProdutoREST().inserirFavorito(f);
		logar("100");
		return abrir(ListarFavoritosActivity.class, new Intent());
	}

	@Test
	public void favoritosListaEVerProduto() throws Exception {
		ListarFavoritosActivity a = favoritos();
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals(1, lista.getAdapter().getCount());
		View f = linha(lista, 0);
		assertEquals("Torresmo", texto(f, R.id.item_nomeProduto));
		assertEquals("Bar Mineiro", texto(f, R.id.item_Estabelecimento));
		assertEquals("Rua Pernambuco, 880", texto(f, R.id.item_Cidade));

		carrinho.adicionar(new Carrinho(0, 1, 1, "Chope", 8.9, 1, ""));
		tocar(lista, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogo_ver_produto).performClick();
		// Viewing a product is refused while the cart holds another establishment's line; clearing
		// the cart lets the same tap open it.
		assertEquals("Já consta(m) produto(s) para outro estabelecimento no seu carrinho!", toast());
		assertNull(proxima());

		carrinho.apagarCarrinho();
		tocar(lista, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogo_ver_produto).performClick();
		ProdutoActivity p = abrirProxima(ProdutoActivity.class);
		assertEquals(14, p.idProduto);
		assertEquals("19,90", texto(p.getWindow().getDecorView(), R.id.tvPrecoProduto));
		assertEquals("Rua Pernambuco, 880", texto(p.getWindow().getDecorView(), R.id.tvEnderecoEstabelecimento));
	}

	@Test
	public void favoritosRemover() throws Exception {
		ListarFavoritosActivity a = favoritos();
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		tocar(lista, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogo_remover).performClick();
		// Removal goes to the server in the background; afterwards both the server's list and the
		// adapter are empty.
		esperar();
		assertEquals("Favorito excluido!", toast());
		assertEquals(0, new ProdutoREST().getListaFavorito("100").size());
		assertEquals(0, lista.getAdapter().getCount());
	}

	@Test
	public void listaPedidosMostraOTextoTocado() throws Exception {
		Intent it = new Intent(app, ListaPedidos.class);
		it.putExtra("descricoes", new String[] { "Pedido 1: Chope", "Pedido 2: Coxinha" });
		ListaPedidos a = abrir(ListaPedidos.class, it);
		assertEquals(2, a.getListView().getAdapter().getCount());
		tocar(a.getListView(), 1);
		assertEquals("Pedido 2: Coxinha", toast());

		it.putExtra("descricoes", new String[0]);
		// An empty array and a missing extra both give an empty list rather than a failure.
		assertEquals(0, abrir(ListaPedidos.class, it).getListView().getAdapter().getCount());
		assertEquals(0, abrir(ListaPedidos.class, new Intent(app, ListaPedidos.class)).getListView().getAdapter().getCount());
	}

	@Test
	public void produtosPorEstabelecimentoEnviaPedidoDeUmProduto() throws Exception {
		Intent it = new Intent(app, ListarProdutosPorEstabelecimentos.class);
		// This screen receives the establishment id as a string extra, not an int.
		it.putExtra("idContaEstabelecimento", "3");
		ListarProdutosPorEstabelecimentos a = abrir(ListarProdutosPorEstabelecimentos.class, it);
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals(4, lista.getAdapter().getCount());
		tocar(lista, 1);
		// Without a stored id the tap sends the user to login and creates no order.
		assertEquals("LoginActivity", proximaTela());
		assertEquals(0, new PedidoREST().getListaPedido().size());

		logar("100");
		tocar(lista, 1);
		// The orders are read right after the tap with no wait, so the order is expected to be
		// sent during the click itself, with a total of 34.9.
		List<Pedido> pedidos = new PedidoREST().getListaPedido();
		assertEquals(1, pedidos.size());
		assertEquals(3, pedidos.get(0).getIdContaEstabelecimento());
		assertEquals(100, pedidos.get(0).getIdContaUsuario());
		assertEquals(34.9, pedidos.get(0).getTotal(), 0.001);

		servidorParado();
		tocar(lista, 1);
		// With the server stopped the same tap reports the insert error.
		assertEquals("Erro ao inserir pedido!", toast());
	}
}
