/*
 * Shows the establishments of one city in a list, lets the user narrow it by name while typing,
 * and opens the ordering screen for the one tapped. onCreate reads the city id from the launching
 * intent and starts Listar, which fetches the list off the UI thread, stores it in itens and
 * builds the adapter that onPostExecute attaches to the ListView. The text watcher filters the
 * stored itens into a fresh adapter on each keystroke. A tap checks the local cart: an empty cart,
 * or one for the same establishment, goes straight to PedidoActivity, while a cart for another
 * establishment opens a dialog to view or empty it first.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import webService.EstabelecimentoREST;

public class ListarEstabelecimentoLocalizacaoActivity extends Activity
		implements AdapterView.OnItemClickListener {
	/** Contém todos os estabelecimentos que serão exibidos na ListView. */
	private ArrayList<Estabelecimento> itens = new ArrayList<Estabelecimento>();
	/** ProgressDialog que será utilizado durante a execução da AsyncTask */
	private ProgressDialog pDialog;
	/** ListView que irá exibir a lista de estabelecimentos. */
	private ListView listView;
	/** Atualiza a View. */
	private AdapterListViewEstabelecimento adapterListView;
	/**
	 * City id from the "idCidade" extra; it stays 0 when the extra is absent, and it is both the
	 * query key for the tasks and a value forwarded to PedidoActivity.
	 */
	int idCidade;
	/**
	 * Prefix read by ListarEstabelecimentosPorIniciais, so it must be set before that task is
	 * executed.
	 */
	String iniciais;
	/**
	 * Hold the tapped establishment's name and street so the cart dialog's buttons, which run
	 * after onItemClick returns, can still forward them.
	 */
	String nome, rua;
	EditText inputSearch;
	/**
	 * Account id of the tapped establishment, compared with the cart's owner and forwarded
	 * together with nome and rua.
	 */
	int idContaEstabelecimento;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_estabelecimento_localizacao);

		listView = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		listView.setOnItemClickListener(this);
		inputSearch.addTextChangedListener(inputWatcher);

		// Recebe variáveis da activity anterior
		Intent it = getIntent();
		// Both the intent and its extras are checked, so a launch without extras leaves idCidade
		// at 0 instead of failing.
		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				idCidade = params.getInt("idCidade");
			}
		}

		try {
			// Busca lista de todos os estabelecimentos dessa cidade
			Listar fetch = new Listar();
			// execute() returns at once; the list appears only when onPostExecute later runs on
			// the UI thread.
			fetch.execute();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/** Listar Estabelecimentos */
	class Listar extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Enquanto a task é executada, exibe mensagem de listagem.
			pDialog = new ProgressDialog(ListarEstabelecimentoLocalizacaoActivity.this);
			// pDialog is a shared field, so a second running task replaces it and onPostExecute
			// dismisses whichever dialog the field holds at that moment.
			pDialog.setMessage("Listando estabelecimentos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Reset to empty first so that, if the REST call throws, itens is an empty list rather
			// than the previous results and the adapter shows nothing.
			itens = new ArrayList<Estabelecimento>();
			EstabelecimentoREST eREST = new EstabelecimentoREST();
			try {
				itens = (ArrayList<Estabelecimento>) eREST.getListaEstabelecimentosPorCidade(idCidade);
			} catch (ExecutionException e) {
				// Se ocorrer algum erro durante a execução da thread
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Built on the worker thread but attached in onPostExecute, because views may be
			// touched only on the UI thread.
			adapterListView = new AdapterListViewEstabelecimento(ListarEstabelecimentoLocalizacaoActivity.this, itens);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			/**
			 * Após a execução da thread, atualiza o ListView atraves do Adapter
			 * alterado pela mesma.
			 */
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);
			// Ao final da execução, encerra o ProgressDialog.
			pDialog.dismiss();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Obtém o estabelecimento atráves da sua posição do Adapter
		Estabelecimento e = adapterListView.getItem(position);
		// Copied into fields because the listeners of ExibeDialogoCarrinho read them after this
		// method has returned.
		nome = e.getNome();
		rua = e.getRua();
		idContaEstabelecimento = e.getIdConta();

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		ArrayList<Carrinho> c = db.getCarrinho();
		// Only the first cart row is checked and its establishment id stands for the whole cart;
		// an empty list means no pending order, so the else branch opens PedidoActivity directly.
		if (c.size() > 0) {
			Carrinho carrinho = c.get(0);
			// This test and the next are exact opposites, so each tap takes one path: a cart for
			// another establishment shows the dialog and starts nothing.
			if (carrinho.getIdContaEstabelecimento() != e.getIdConta()) {
				ExibeDialogoCarrinho();
			}
			if (carrinho.getIdContaEstabelecimento() == e.getIdConta()) {
				Intent it = new Intent(this, PedidoActivity.class);
				// Repassa variáveis à próxima activity
				Bundle params = new Bundle();
				params.putString("nomeEstabelecimento", nome);
				params.putString("enderecoEstabelecimento", rua);
				params.putInt("idCidade", idCidade);
				params.putInt("idContaEstabelecimento", idContaEstabelecimento);

				it.putExtras(params);
				// finish() makes this list leave the back stack when PedidoActivity starts.
				finish();
				startActivity(it);
			}
		} else {
			Intent it = new Intent(this, PedidoActivity.class);
			// Repassa variáveis à próxima activity
			Bundle params = new Bundle();
			params.putString("nomeEstabelecimento", e.getNome());
			params.putString("enderecoEstabelecimento", e.getRua());
			params.putInt("idCidade", idCidade);
			params.putInt("idContaEstabelecimento", e.getIdConta());

			it.putExtras(params);
			finish();
			startActivity(it);
		}

		// Adiciona um TextWatcher vazio ao campo de busca
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Pesquisa os estabelecimentos da cidade pelas iniciais.
	 */
	public class ListarEstabelecimentosPorIniciais extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Enquanto a task é executada, exibe mensagem de listagem.
			pDialog = new ProgressDialog(ListarEstabelecimentoLocalizacaoActivity.this);
			pDialog.setMessage("Buscando...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			itens = new ArrayList<Estabelecimento>();
			EstabelecimentoREST eREST = new EstabelecimentoREST();
			try {
				// Same flow as Listar, but the server is asked for the city's establishments
				// filtered by the iniciais prefix; on failure the list is empty.
				itens = (ArrayList<Estabelecimento>) eREST.getListaEstabelecimentosPorCidadeComIniciais(idCidade,
						iniciais);
			} catch (ExecutionException e) {
				// Se ocorrer algum erro durante a execução da thread
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}

			adapterListView = new AdapterListViewEstabelecimento(ListarEstabelecimentoLocalizacaoActivity.this, itens);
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

	private TextWatcher inputWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filtra os estabelecimentos pelo nome digitado
			ArrayList<Estabelecimento> estabelecimentos = new ArrayList<Estabelecimento>();
			String busca = inputSearch.getText().toString();
			// Always filters the full itens of the last fetch, not the previous result, so
			// deleting characters widens the list again; an empty search keeps every name because
			// contains("") is true.
			for (int i = 0; i < itens.size(); i++) {
				// Matches the text as typed, all lower case or all upper case: "BAR" finds "bar do
				// ze" through its lower-case form, but "pizza" misses "Pizzaria" since no variant
				// has the mixed case.
				if (itens.get(i).getNome().contains(busca) || itens.get(i).getNome().contains(busca.toLowerCase())
						|| itens.get(i).getNome().contains(busca.toUpperCase())) {
					estabelecimentos.add(itens.get(i));
				}
			}
			// A new adapter replaces the old one, so getItem(position) in onItemClick indexes the
			// filtered list the user sees.
			adapterListView = new AdapterListViewEstabelecimento(ListarEstabelecimentoLocalizacaoActivity.this, estabelecimentos);
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Offers two ways out when the cart belongs to another establishment: view the cart, or empty
	 * it and open PedidoActivity for the tapped establishment using the nome, rua and
	 * idContaEstabelecimento fields.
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
				// Only a successful delete moves on; otherwise the dialog just closes and the cart
				// is left as it was.
				if (db.apagarCarrinho()) {
					Toast.makeText(getApplicationContext(), "Carrinho vazio...", Toast.LENGTH_LONG).show();
					Intent it = new Intent(ListarEstabelecimentoLocalizacaoActivity.this, PedidoActivity.class);

					// Repassa variáveis à próxima activity
					Bundle params = new Bundle();
					params.putString("nomeEstabelecimento", nome);
					params.putString("enderecoEstabelecimento", rua);
					params.putInt("idCidade", idCidade);
					params.putInt("idContaEstabelecimento", idContaEstabelecimento);

					it.putExtras(params);
					startActivity(it);
					// System.exit(0) ends the whole app process right after the new screen is
					// requested.
					System.exit(0);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens MeuCarrinhoActivity with the account id taken from the cart's first row, or only shows
	 * a toast when the cart is empty.
	 */
	public void onClickMeuCarrinhoActionBar(View view) {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		if (db.getCarrinho().size() == 0) {
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		} else {
			int idEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			// Repassa variáveis à próxima activity
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idEstabelecimento);
			it.putExtras(params);
			startActivity(it);
			System.exit(0);
		}
	}

	/**
	 * Opens the dashboard and then ends the process with System.exit(0).
	 */
	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}

}
