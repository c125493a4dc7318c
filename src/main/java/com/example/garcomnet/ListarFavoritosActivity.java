/*
 * Lists the logged-in user's favorite products and lets the user open one or delete it. onCreate
 * reads the user id from the "id" shared preferences and runs Listar, which fetches the favorites
 * off the UI thread and builds the adapter that onPostExecute attaches to the ListView. A tap
 * copies the chosen favorite into fields, looks up its establishment's street and opens a dialog
 * whose buttons read those fields. One button opens ProdutoActivity unless the cart holds items
 * from another establishment; the other deletes the favorite on the server and reruns Listar.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Carrinho;
import modelo.Estabelecimento;
import modelo.Favorito;

import webService.EstabelecimentoREST;
import webService.ProdutoREST;

public class ListarFavoritosActivity extends Activity implements AdapterView.OnItemClickListener {
	/** ProgressDialog que será utilizado durante a execução da AsyncTask */
	private ProgressDialog pDialog;
	/** ListView que irá exibir a lista de favoritos. */
	private ListView listView;
	/** Atualiza a View. */
	private AdapterListViewFavoritos adapterListView;
	/** Contém todos os favoritos que serão exibidos na ListView. */
	private ArrayList<Favorito> itens;
	/**
	 * Copy of the tapped favorite and its establishment, filled by onItemClick and read later by
	 * the dialog listeners.
	 */
	String nomeProd, descProd, nomeEst, endEst;
	EditText inputSearch;
	Button remover;
	int idProd, idContEst, idFavorito;
	/**
	 * User id from shared preferences; an empty string when none was stored, and passed as is to
	 * getListaFavorito.
	 */
	String idUsuario;
	double precoProd;
	/**
	 * Name of the preferences file; the key read inside it is also "id".
	 */
	public static final String SHARED_ID = "id";
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_favoritos);

		listView = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		listView.setOnItemClickListener(this);

		SharedPreferences shared = getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
		idUsuario = shared.getString("id", "");
		try {
			// Busca lista de favoritos do usuário
			Listar fetch = new Listar();
			fetch.execute();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/*
	 * AsyncTask para listar os favoritos.
	 */
	public class Listar extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Enquanto a task é executada, exibe mensagem de listagem.
			pDialog = new ProgressDialog(ListarFavoritosActivity.this);
			pDialog.setMessage("Listando favoritos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Reset first so a failed REST call leaves an empty list instead of stale favorites.
			itens = new ArrayList<Favorito>();
			ProdutoREST pREST = new ProdutoREST();
			try {
				itens = pREST.getListaFavorito(idUsuario);
			} catch (ExecutionException e) {
				// Se ocorrer algum erro durante a execução da thread
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Created on the worker thread, attached to the ListView in onPostExecute on the UI
			// thread.
			adapterListView = new AdapterListViewFavoritos(ListarFavoritosActivity.this, itens);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			/**
			 * Após a execução da thread, atualiza o ListView atraves do Adapter
			 * alterado pela mesma.
			 */
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.YELLOW);
			// Ao final da execução, encerra o ProgressDialog.
			pDialog.dismiss();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the adapter built by the most recent Listar run.
		Favorito p = adapterListView.getItem(position);
		idProd = p.getIdProduto();
		idFavorito = p.getIdFavorito();
		nomeProd = p.getNome();
		descProd = p.getDescricao();
		idContEst = p.getIdConta();
		precoProd = p.getPreco();
		nomeEst = p.getNomeEst();

		EstabelecimentoREST eREST = new EstabelecimentoREST();
		Estabelecimento e = new Estabelecimento();
		try {
			// If this lookup throws, e stays the blank Estabelecimento created above, so endEst
			// takes that object's street.
			e = eREST.getEstabelecimento(p.getIdConta());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		endEst = e.getRua();

		ExibeDialogoFavoritos();

	}

	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}

	/**
	 * Dialog for one favorite; both buttons act on the fields set in onItemClick, not on the list.
	 */
	private void ExibeDialogoFavoritos() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.favoritos_dialogo);
		dialog.setTitle("O que deseja!?");

		Button verProduto = (Button) dialog.findViewById(R.id.dialogo_ver_produto);
		Button remover = (Button) dialog.findViewById(R.id.dialogo_remover);

		verProduto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				ArrayList<Carrinho> c = db.getCarrinho();
				// Only the first cart row is compared, and its establishment id represents the
				// whole cart.
				if (c.size() > 0) {
					Carrinho carrinho = c.get(0);
					// verifica se o carrinho possui o mesmo id da conta do
					// estabelecimento
					if (carrinho.getIdContaEstabelecimento() != idContEst) {

						// A cart from another establishment blocks opening the product: a toast
						// explains and the dialog closes with no screen started.
						Toast.makeText(getApplicationContext(),
								"Já consta(m) produto(s) para outro estabelecimento no seu carrinho!",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						Intent it = new Intent(getApplicationContext(), ProdutoActivity.class);
						// Repassa variáveis à próxima activity
						Bundle params = new Bundle();
						// This putExtras runs before the bundle is filled; the second putExtras
						// after the puts is the one that carries the values.
						it.putExtras(params);

						params.putString("nomeEstabelecimento", nomeEst);
						params.putString("enderecoEstabelecimento", endEst);
						params.putInt("idContaEstabelecimento", idContEst);
						params.putString("nomeProduto", nomeProd);
						params.putInt("idProduto", idProd);
						params.putDouble("precoProduto", precoProd);
						params.putString("descricaoProduto", descProd);

						it.putExtras(params);
						finish();
						startActivity(it);
						dialog.dismiss();
					}

				} else {
					// Empty cart: no conflict is possible, so the product opens directly with the
					// same extras.
					Intent it = new Intent(getApplicationContext(), ProdutoActivity.class);
					// Repassa variáveis à próxima activity
					Bundle params = new Bundle();
					it.putExtras(params);

					params.putString("nomeEstabelecimento", nomeEst);
					params.putString("enderecoEstabelecimento", endEst);
					params.putInt("idContaEstabelecimento", idContEst);
					params.putString("nomeProduto", nomeProd);
					params.putInt("idProduto", idProd);
					params.putDouble("precoProduto", precoProd);
					params.putString("descricaoProduto", descProd);

					it.putExtras(params);
					finish();
					startActivity(it);
					dialog.dismiss();
				}

			}
		});
		remover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ProdutoREST pREST = new ProdutoREST();
				try {
					// Deletes on the server by idFavorito; a thrown exception only changes which
					// toast is shown.
					pREST.excluirFavorito(idFavorito);
					Toast.makeText(getApplicationContext(), "Favorito excluido!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Erro ao excluir favorito!", Toast.LENGTH_SHORT).show();
				}
				// The reload runs whether or not excluirFavorito threw.
				// An AsyncTask instance can run only once, so each reload needs a new Listar.
				Listar fetch = new Listar();
				fetch.execute();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void onClickMeuCarrinhoActionBar(View view) {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		if (db.getCarrinho().size() == 0) {
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		} else {
			// Account id of the establishment owning the cart, taken from its first row and
			// forwarded to MeuCarrinhoActivity.
			int idEs = db.getCarrinho().get(0).getIdContaEstabelecimento();
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			// Repassa variáveis à próxima activity
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idEs);

			it.putExtras(params);
			startActivity(it);
			// Ends the process right after MeuCarrinhoActivity is requested.
			System.exit(0);
		}
	}

	/**
	 * Same cart dialog as on the establishment list, but after emptying the cart it opens
	 * ProdutoActivity with the remembered favorite's fields instead of PedidoActivity.
	 */
	private void ExibeDialogoCarrinho() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.carrinho_dialogo);
		dialog.setTitle("Atenção!");

		Button verCarrinho = (Button) dialog.findViewById(R.id.dialogo_ver_carrinho);
		Button esvaziarCarrinho = (Button) dialog.findViewById(R.id.dialogo_esvaziar);

		verCarrinho.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
				finish();
				startActivity(it);
				dialog.dismiss();
			}
		});

		esvaziarCarrinho.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				// Only a successful delete continues; otherwise the dialog just closes and the
				// cart is unchanged.
				if (db.apagarCarrinho()) {
					Toast.makeText(getApplicationContext(), "Carrinho vazio...", Toast.LENGTH_LONG).show();
					Intent it = new Intent(ListarFavoritosActivity.this, ProdutoActivity.class);

					// Repassa variáveis à próxima activity
					Bundle params = new Bundle();
					params.putInt("idProduto", idProd);
					params.putString("descricaoProduto", descProd);
					params.putString("nomeProduto", nomeProd);
					params.putDouble("precoProduto", precoProd);
					params.putInt("idContaEstabelecimento", idContEst);
					params.putString("nomeEstabelecimento", nomeEst);
					params.putString("enderecoEstabelecimento", endEst);

					it.putExtras(params);
					startActivity(it);
					// Ends the process right after ProdutoActivity is requested.
					System.exit(0);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
