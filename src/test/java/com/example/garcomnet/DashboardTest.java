/*
 * Checks the main menu screen: its six labelled buttons and action bar, which screen each button
 * starts, and how tracking and favourites depend on the stored user id.
 */
package com.example.garcomnet;

import static com.example.garcomnet.Apoio.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private AndroidDashboardDesignActivity abrirDashboard() {
		// Opened without Apoio.abrir, so no background work is awaited.
		return Robolectric.buildActivity(AndroidDashboardDesignActivity.class).setup().get();
	}

	@Test
	public void abreComSeisBotoesEBarra() {
		AndroidDashboardDesignActivity a = abrirDashboard();
		int[] botoes = { R.id.btn_fazerPedido, R.id.btn_acompanhar, R.id.btn_destaques,
				R.id.btn_estabelecimentos, R.id.btn_favoritos, R.id.btn_conta };
		String[] textos = { "Fazer pedido", "Acompanhar", "Destaques", "Estabelecimentos", "Favoritos", "Conta" };
		for (int i = 0; i < botoes.length; i++) {
			assertEquals(textos[i], ((Button) a.findViewById(botoes[i])).getText().toString());
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_meuCarrinho).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_menu).getVisibility());
	}

	@Test
	public void botoesAbremSuasTelas() {
		AndroidDashboardDesignActivity a = abrirDashboard();
		// Each click is checked at once because proximaTela pops one started intent at a time.
		clicar(a, R.id.btn_fazerPedido);
		assertEquals("ListarCidadeActivity", proximaTela());
		clicar(a, R.id.btn_destaques);
		assertEquals("ListarDestaquesActivity", proximaTela());
		clicar(a, R.id.btn_estabelecimentos);
		assertEquals("ListarTEstabelecimentosActivity", proximaTela());
		clicar(a, R.id.btn_conta);
		assertEquals("LoginActivity", proximaTela());
	}

	@Test
	public void acompanharEFavoritosPedemLoginSemId() {
		AndroidDashboardDesignActivity a = abrirDashboard();
		clicar(a, R.id.btn_acompanhar);
		assertEquals("LoginActivity", proximaTela());
		// An id of 0 counts as not logged in, just like no id at all.
		logar("0");
		clicar(a, R.id.btn_favoritos);
		assertEquals("LoginActivity", proximaTela());
	}

	@Test
	public void acompanharEFavoritosAbremComId() {
		logar("101");
		AndroidDashboardDesignActivity a = abrirDashboard();
		clicar(a, R.id.btn_acompanhar);
		Intent acompanhar = proxima();
		assertEquals(AcompanharActivity.class.getName(), acompanhar.getComponent().getClassName());
		// The same id 101 travels as an int extra to tracking but as a string extra to favourites.
		assertEquals(101, acompanhar.getIntExtra("idUsuario", 0));
		clicar(a, R.id.btn_favoritos);
		Intent favoritos = proxima();
		assertEquals(ListarFavoritosActivity.class.getName(), favoritos.getComponent().getClassName());
		assertEquals("101", favoritos.getStringExtra("idUsuario"));
	}
}
