/*
 * Drives the ordering screens under Robolectric: the city list, a city's establishments, an
 * establishment's product catalogue, the product screen and the cart screen. The tests check list
 * contents, search filtering, the Intent extras handed to the next screen, and what ends up in the
 * local cart and on the REST server. Before each test, iniciar() resets the server and builds a
 * DatabaseHandler on the Robolectric application. That lets tests seed the cart the activities
 * read and inspect what they write. Private helpers open a screen with fixed extras, and each test
 * then acts through the static Apoio helpers and asserts on the result.
 */
package com.example.garcomnet;

import static com.example.garcomnet.Apoio.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import controle.DatabaseHandler;

import java.util.List;

import modelo.Carrinho;
import modelo.Favorito;
import modelo.Pedido;
import modelo.PedidoProduto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webService.PedidoREST;
import webService.ProdutoREST;

/** Cities, a city's establishments, catalogue, product and cart. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTelasTest {

	private Application app;
	/**
	 * Cart database handle: tests seed items with adicionar and read them back with getCarrinho to
	 * see what a screen stored, kept or cleared.
	 */
	private DatabaseHandler carrinho;

	@Before
	public void iniciar() throws Exception {
		// Comes first in every test because the assertions expect untouched seed data, for example
		// five cities, or exactly one pedido after one order.
		servidorNovo();
		app = RuntimeEnvironment.getApplication();
		carrinho = new DatabaseHandler(app);
	}

	/**
	 * Casts the found view to TextView. An id that is absent gives a NullPointerException, and an
	 * id that is not a TextView gives a ClassCastException.
	 */
	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View linha(ListView lista, int i) {
		// Builds row i from the adapter with no view to recycle, so the row reflects the adapter's
		// current, possibly filtered, data rather than what is laid out on screen.
		return lista.getAdapter().getView(i, null, lista);
	}

	@Test
	public void cidadesFiltramEAbremEstabelecimentos() throws Exception {
		final ListarCidadeActivity a = abrir(ListarCidadeActivity.class, new Intent());
		final ListView lista = (ListView) a.findViewById(R.id.list_view);
		// The seed has five cities, and typing "San" must narrow the adapter to Santos alone.
		assertEquals(5, lista.getAdapter().getCount());
		digitar(a, R.id.inputSearch, "San");
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Santos", texto(linha(lista, 0), R.id.item_nomeCidade));
		// The tap must leave the screen, and idCidade 2 shows that filtered position 0 still
		// carries Santos's own id, not its new position.
		assertTrue(saiu(() -> tocar(lista, 0)));
		assertEquals(2, proxima().getIntExtra("idCidade", 0));
	}

	private ListarEstabelecimentoLocalizacaoActivity estabelecimentosDeSaoPaulo() throws Exception {
		Intent it = new Intent(app, ListarEstabelecimentoLocalizacaoActivity.class);
		// City 1 is the one whose two establishments the tests below expect, Bar do Zé first and
		// Boteco da Vila second.
		it.putExtra("idCidade", 1);
		return abrir(ListarEstabelecimentoLocalizacaoActivity.class, it);
	}

	@Test
	public void estabelecimentosDaCidadeFiltramEAbremOCatalogo() throws Exception {
		ListarEstabelecimentoLocalizacaoActivity a = estabelecimentosDeSaoPaulo();
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals(2, lista.getAdapter().getCount());
		View bar = linha(lista, 0);
		assertEquals("Bar do Zé", texto(bar, R.id.item_nomeEstabelecimento));
		assertEquals("Rua dos Pinheiros, 120", texto(bar, R.id.item_enderecoEstabelecimento));
		assertEquals("Pinheiros", texto(bar, R.id.item_idBairro));

		// After filtering to "Bot", row 0 must map to Boteco da Vila (id 2), and its name, address
		// and id travel as the extras PedidoActivity is opened with.
		digitar(a, R.id.inputSearch, "Bot");
		assertEquals(1, lista.getAdapter().getCount());
		tocar(lista, 0);
		Intent it = proxima();
		assertEquals(PedidoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("Boteco da Vila", it.getStringExtra("nomeEstabelecimento"));
		assertEquals("Rua Aspicuelta, 45", it.getStringExtra("enderecoEstabelecimento"));
		assertEquals(2, it.getIntExtra("idContaEstabelecimento", 0));
	}

	/** Taps establishment 2 of São Paulo while the cart holds establishment 1's items. */
	private Dialog dialogoDoCarrinho() throws Exception {
		// A Chope of establishment 1 in the cart makes the tap on row 1 (Boteco da Vila, id 2) an
		// order from another establishment, which must raise a dialog instead of opening the
		// catalogue.
		carrinho.adicionar(new Carrinho(0, 1, 1, "Chope", 8.9, 2, ""));
		ListarEstabelecimentoLocalizacaoActivity a = estabelecimentosDeSaoPaulo();
		tocar((ListView) a.findViewById(R.id.list_view), 1);
		// No next screen yet: the tap only shows the dialog, and the choice decides where to go.
		assertNull(proxima());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void carrinhoDeOutroEstabelecimentoVerCarrinho() throws Exception {
		// Choosing to see the cart opens MeuCarrinhoActivity and leaves the one item untouched.
		dialogoDoCarrinho().findViewById(R.id.dialogo_ver_carrinho).performClick();
		assertEquals("MeuCarrinhoActivity", proximaTela());
		assertEquals(1, carrinho.getCarrinho().size());
	}

	@Test
	public void carrinhoDeOutroEstabelecimentoEsvaziar() throws Exception {
		final Dialog d = dialogoDoCarrinho();
		// Choosing to empty leaves the screen, clears the cart and then opens the tapped
		// establishment's catalogue, which shows Boteco da Vila.
		assertTrue(saiu(() -> d.findViewById(R.id.dialogo_esvaziar).performClick()));
		assertEquals(0, carrinho.getCarrinho().size());
		PedidoActivity p = abrirProxima(PedidoActivity.class);
		assertEquals("Boteco da Vila", texto(p.getWindow().getDecorView(), R.id.tvNomeEstabelecimento));
	}

	@Test
	public void catalogoAbreOProduto() throws Exception {
		Intent it = new Intent(app, PedidoActivity.class);
		it.putExtra("nomeEstabelecimento", "Bar Mineiro");
		it.putExtra("enderecoEstabelecimento", "Rua Pernambuco, 880");
		it.putExtra("idContaEstabelecimento", 4);
		PedidoActivity a = abrir(PedidoActivity.class, it);
		assertEquals("Rua Pernambuco, 880", texto(a.getWindow().getDecorView(), R.id.tvEnderecoEstabelecimento));
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals(3, lista.getAdapter().getCount());
		// Prices are shown with a comma and two decimals, so the first product's price appears as
		// "12,50".
		assertEquals("12,50", texto(linha(lista, 0), R.id.item_precoProduto));

		tocar(lista, 0);
		ProdutoActivity p = abrirProxima(ProdutoActivity.class);
		// The first catalogue row of establishment 4 is product 12, and its screen repeats the
		// row's price and the establishment name from the extras.
		assertEquals(12, p.idProduto);
		assertEquals("Pão de queijo", texto(p.getWindow().getDecorView(), R.id.tvNomeProduto));
		assertEquals("Porção com dez", texto(p.getWindow().getDecorView(), R.id.tvDescricaoProduto));
		assertEquals("12,50", texto(p.getWindow().getDecorView(), R.id.tvPrecoProduto));
		assertEquals("Bar Mineiro", texto(p.getWindow().getDecorView(), R.id.tvNomeEstabelecimento));
	}

	private ProdutoActivity produtoPastel() throws Exception {
		Intent it = new Intent(app, ProdutoActivity.class);
		it.putExtra("idProduto", 4);
		it.putExtra("nomeProduto", "Pastel de queijo");
		it.putExtra("precoProduto", 7.5);
		it.putExtra("idContaEstabelecimento", 1);
		return abrir(ProdutoActivity.class, it);
	}

	@Test
	public void produtoQuantidadePrecoECarrinho() throws Exception {
		// Quantity starts at 1 and the price at 7.5. imageButton2 adds one and imageButton1 takes
		// one away, and the shown price is quantity times 7.5: 3 gives 22,50, and 2 gives 15,00.
		ProdutoActivity a = produtoPastel();
		clicar(a, R.id.imageButton2);
		clicar(a, R.id.imageButton2);
		assertEquals("3", texto(a.getWindow().getDecorView(), R.id.tvQuantidade));
		assertEquals("22,50", texto(a.getWindow().getDecorView(), R.id.tvPrecoProduto));
		clicar(a, R.id.imageButton1);
		assertEquals("15,00", texto(a.getWindow().getDecorView(), R.id.tvPrecoProduto));
		// Two decrements from 2 stop at 1, so the quantity never drops below one and the price
		// goes back to 7,50.
		clicar(a, R.id.imageButton1);
		clicar(a, R.id.imageButton1);
		assertEquals("1", texto(a.getWindow().getDecorView(), R.id.tvQuantidade));
		assertEquals("7,50", texto(a.getWindow().getDecorView(), R.id.tvPrecoProduto));

		clicar(a, R.id.imageButton2);
		digitar(a, R.id.etObservacao, "bem passado");
		// imageButton3 stores the item and closes the screen. The stored item keeps quantity 2,
		// the note, product 4 and establishment 1 from the extras.
		clicar(a, R.id.imageButton3);
		assertTrue(a.isFinishing());
		List<Carrinho> itens = carrinho.getCarrinho();
		assertEquals(1, itens.size());
		assertEquals(4, itens.get(0).getIdProduto());
		assertEquals(1, itens.get(0).getIdContaEstabelecimento());
		assertEquals(2, itens.get(0).getQuantidade());
		assertEquals("bem passado", itens.get(0).getObservacao());

		// A fresh screen for the same product is refused with a toast naming it, and the cart
		// still holds one item, so a product already in the cart is not added twice.
		clicar(produtoPastel(), R.id.imageButton3);
		assertEquals("Pastel de queijo já consta no seu carrinho.", toast());
		assertEquals(1, carrinho.getCarrinho().size());
	}

	@Test
	public void produtoFavoritoPedeLoginOuEnvia() throws Exception {
		final ProdutoActivity a = produtoPastel();
		// With no user logged in, the favourite button leaves the screen for LoginActivity.
		assertTrue(saiu(() -> clicar(a, R.id.btn_addFavoritos)));
		assertEquals("LoginActivity", proximaTela());

		// Once user 100 is logged in, the same button sends the favourite, and the toast is read
		// only after esperar().
		logar("100");
		clicar(a, R.id.btn_addFavoritos);
		esperar();
		assertEquals("Adicionado aos favoritos!", toast());
		List<Favorito> favoritos = new ProdutoREST().getListaFavorito("100");
		assertEquals(1, favoritos.size());
		assertEquals(4, favoritos.get(0).getIdProduto());

		// With the server stopped, the same click gives the failure toast instead of the success
		// one.
		servidorParado();
		clicar(a, R.id.btn_addFavoritos);
		esperar();
		assertEquals("Erro ao adicionar aos favoritos!", toast());
	}

	private MeuCarrinhoActivity carrinhoComDoisItens() throws Exception {
		// Two items of establishment 1: 2 × 8.9 = 17.80 plus 1 × 22.5 = 22.50, for a cart total of
		// 40,30.
		carrinho.adicionar(new Carrinho(0, 1, 1, "Chope", 8.9, 2, "sem colarinho"));
		carrinho.adicionar(new Carrinho(0, 1, 3, "Porção de fritas", 22.5, 1, ""));
		return abrir(MeuCarrinhoActivity.class, new Intent());
	}

	@Test
	public void carrinhoMostraTotaisERemoveAoTocar() throws Exception {
		MeuCarrinhoActivity a = carrinhoComDoisItens();
		ListView lista = (ListView) a.findViewById(R.id.list_view);
		assertEquals("40,30", texto(a.getWindow().getDecorView(), R.id.tvTotal));
		assertEquals("17,80", texto(linha(lista, 0), R.id.item_precoProduto));
		assertEquals("sem colarinho", texto(linha(lista, 0), R.id.item_observacao));
		// Tapping a row removes it, so the list drops to one item and the total falls to 22,50,
		// the fritas alone.
		tocar(lista, 0);
		esperar();
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("22,50", texto(a.getWindow().getDecorView(), R.id.tvTotal));
	}

	@Test
	public void finalizarSemLoginAbreLogin() throws Exception {
		clicar(carrinhoComDoisItens(), R.id.btnFinalizar);
		assertEquals("LoginActivity", proximaTela());
		// Finishing without a login only opens LoginActivity, and both items stay in the cart.
		assertEquals(2, carrinho.getCarrinho().size());
	}

	@Test
	public void finalizarEnviaOPedidoEAbreOAcompanhamento() throws Exception {
		logar("100");
		clicar(carrinhoComDoisItens(), R.id.btnFinalizar);
		esperar();
		// A sent order empties the cart and opens AcompanharActivity with idUsuario passed as an
		// int.
		assertEquals(0, carrinho.getCarrinho().size());
		Intent it = proxima();
		assertEquals(AcompanharActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(100, it.getIntExtra("idUsuario", 0));

		PedidoREST rest = new PedidoREST();
		// The stored order for user 100 carries the cart total 40.3, establishment 1 and status 1.
		// Its products come back in cart order, the Chope with quantity 2 and its note first, then
		// product 3.
		List<Pedido> pedidos = rest.getListaPedidoPorUsuario(100);
		assertEquals(1, pedidos.size());
		assertEquals(40.3, pedidos.get(0).getTotal(), 0.001);
		assertEquals(1, pedidos.get(0).getIdContaEstabelecimento());
		assertEquals(1, pedidos.get(0).getIdStatus());
		List<PedidoProduto> produtos = rest.getListaProdutosPorPedido(pedidos.get(0).getIdPedido());
		assertEquals(2, produtos.size());
		assertEquals(2, produtos.get(0).getQuantidade());
		assertEquals("sem colarinho", produtos.get(0).getDescricao());
		assertEquals(3, produtos.get(1).getIdProduto());
	}

	@Test
	public void finalizarComFalhaGuardaOCarrinho() throws Exception {
		logar("100");
		// Product 99 is added before the two usual items, so the cart holds three.
		carrinho.adicionar(new Carrinho(0, 1, 99, "Produto retirado", 5.0, 1, ""));
		MeuCarrinhoActivity a = carrinhoComDoisItens();
		servidorParado();
		clicar(a, R.id.btnFinalizar);
		esperar();
		assertEquals("Erro ao enviar o pedido!", toast());
		assertEquals(3, carrinho.getCarrinho().size());

		// With the server back, the order still fails, because product 99 does not exist there
		// (RestTest expects "Produto 99 não encontrado"). All three items stay in the cart and no
		// next screen opens.
		servidorNovo();
		clicar(a, R.id.btnFinalizar);
		esperar();
		assertEquals("Erro ao enviar o pedido!", toast());
		assertEquals(3, carrinho.getCarrinho().size());
		assertNull(proxima());
	}
}
