/*
 * Lists establishments fetched from the server, narrows the list as the user types, and opens the
 * order screen for a tapped establishment. The Listar task shows a progress dialog, fetches into
 * itens and builds the adapter in the background, then attaches it and dismisses the dialog on the
 * UI thread. inputWatcher rebuilds the adapter from itens on every keystroke, so onItemClick
 * always indexes the list currently shown. A tap compares the establishment with the one in the
 * local cart: if they differ, a dialog offers to view the cart or empty it. The fields nome, rua
 * and idContaEstabelecimento carry the tapped item into that dialog's handlers.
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
import modelo.TEstabelecimento;

import webService.EstabelecimentoREST;

public class ListarTEstabelecimentosActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Shared by both AsyncTask classes. Each task's onPreExecute replaces it, and its
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Holds the full unfiltered result of the last fetch and is the source the search filter
	 * always reads. Because of that, deleting characters widens the results again.
	 */
	private ArrayList<TEstabelecimento> itens = new ArrayList<TEstabelecimento>();
	/**
	 * Always the adapter currently attached to listView, replaced by each task and by each
	 * keystroke.
	 */
	private AdapterListViewTEstabelecimentos adapterListView;
	EditText inputSearch;
	/**
	 * nome and rua are written in onItemClick and read later by the empty-cart button. This lets
	 * the dialog open the order screen for the establishment that was tapped.
	 */
	String iniciais, nome, rua;
	int idContaEstabelecimento, idCidade;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_testabelecimentos);
		listView = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		inputSearch.addTextChangedListener(inputWatcher);
		listView.setOnItemClickListener(this);

		try {
			// execute returns at once, and the list fills in when onPostExecute runs.
			new Listar().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public class Listar extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ListarTEstabelecimentosActivity.this);
			pDialog.setMessage("Listando estabelecimentos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Resetting first means a failed fetch leaves an empty list instead of the results
			// from an earlier run.
			itens = new ArrayList<TEstabelecimento>();
			try {

				EstabelecimentoREST estabelecimentoREST = new EstabelecimentoREST();
				itens = (ArrayList<TEstabelecimento>) estabelecimentoREST.getTEstabelecimento();
			} catch (ExecutionException e) {
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter is only built here, off the UI thread. It is attached to the ListView in
			// onPostExecute, which runs on the UI thread.
			adapterListView = new AdapterListViewTEstabelecimentos(ListarTEstabelecimentosActivity.this, itens);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.YELLOW);

			pDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Taken from the current adapter, so after filtering a position maps to the filtered row,
		// not to itens.
		TEstabelecimento e = adapterListView.getItem(position);
		nome = e.getNome();
		rua = e.getRua();
		idContaEstabelecimento = e.getIdConta();
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());

		// Only the first cart row is checked, so the whole cart is treated as belonging to that
		// row's establishment.
		ArrayList<Carrinho> c = db.getCarrinho();
		
		
		if(c.size() > 0){
		
			Carrinho carrinho = c.get(0);
	
			// The two ifs cover opposite cases. For example, with a cart for account 5, tapping
			// account 7 shows the dialog and stays here, while tapping account 5 opens
			// PedidoActivity.
			if(carrinho.getIdContaEstabelecimento() != e.getIdConta()){
				ExibeDialogoCarrinho();		
			}
			
			if(carrinho.getIdContaEstabelecimento() == e.getIdConta()){
					
				Intent it = new Intent(this, PedidoActivity.class);
				Bundle params = new Bundle();
				params.putString("nomeEstabelecimento", nome);
				params.putString("enderecoEstabelecimento", rua);
				params.putInt("idCidade", idCidade);
				params.putInt("idContaEstabelecimento", idContaEstabelecimento);
				it.putExtras(params);
				// finish only schedules this activity to close, so startActivity on the next line
				// still runs.
				finish();
				startActivity(it);
		
			}
		}
		else{
			
			// With an empty cart there is nothing to clash with, so the order screen opens
			// directly with the tapped item's values.
			Intent it = new Intent(this, PedidoActivity.class);
			Bundle params = new Bundle();
			params.putString("nomeEstabelecimento", e.getNome());
			params.putString("enderecoEstabelecimento", e.getRua());
			params.putInt("idCidade", idCidade);
			params.putInt("idContaEstabelecimento", e.getIdConta());
			finish();
			it.putExtras(params);
			startActivity(it);
			
		}
		
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Builds the conflict dialog from the carrinho_dialogo layout, which must contain both button
	 * ids, or the findViewById calls return null.
	 */
	private void ExibeDialogoCarrinho() {
		final Dialog dialog = new Dialog(ListarTEstabelecimentosActivity.this);
		dialog.setContentView(R.layout.carrinho_dialogo);
		dialog.setTitle("Atenção!");
		Button verCarrinho = (Button) dialog.findViewById(R.id.dialogo_ver_carrinho);
		Button esvaziarCarrinho = (Button) dialog.findViewById(R.id.dialogo_esvaziar);
		verCarrinho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This opens the cart without the idContaEstabelecimento extra that
				// onClickMeuCarrinhoActionBar supplies.
				Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
				
				finish();
				startActivity(it);	
				dialog.dismiss();
			}
		});
		esvaziarCarrinho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	
		                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		                             
		                // On true, the cart is empty, so the order screen opens for the
		                // establishment saved in onItemClick. On false, the dialog only closes and
		                // no screen changes.
		                if (db.apagarCarrinho()) {
		                	Toast.makeText(getApplicationContext(), "Carrinho vazio...", Toast.LENGTH_LONG).show();
		                	
		    				Intent it = new Intent(ListarTEstabelecimentosActivity.this, PedidoActivity.class);
		    				Bundle params = new Bundle();
		    				params.putString("nomeEstabelecimento", nome);
		    				params.putString("enderecoEstabelecimento", rua);
		    				params.putInt("idCidade", idCidade);
		    				params.putInt("idContaEstabelecimento", idContaEstabelecimento);
		    				it.putExtras(params);
		    				startActivity(it);
		    				System.exit(0);
		                }
		                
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
			// The extra is an int, taken from the first cart row.
			int idContaEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();

			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);

			it.putExtras(params);

			startActivity(it);
			System.exit(0);
		}
	}
	
	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}

	

	/**
	 * Only onTextChanged does work; the other two callbacks are empty.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ArrayList<TEstabelecimento> estabelecimentos = new ArrayList<TEstabelecimento>();

			String busca = inputSearch.getText().toString();
			// A name matches if it contains the query as typed, all lowercase or all uppercase.
			// For "Bar Central", "Central" matches but "central" does not, because none of the
			// three forms appears in the name. An empty query matches every item, since
			// contains("") is true, which restores the full list.
			for (int i = 0; i < itens.size(); i++) {
				if (itens.get(i).getNome().contains(busca)
						|| itens.get(i).getNome().contains(busca.toLowerCase())
						|| itens.get(i).getNome().contains(busca.toUpperCase())) {
					estabelecimentos.add(itens.get(i));
				}
			}
			adapterListView = new AdapterListViewTEstabelecimentos(
					ListarTEstabelecimentosActivity.this, estabelecimentos);
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);
		}

	};

	/**
	 * Has the same structure as Listar, but fetches only establishments selected by the iniciais
	 * field, replacing itens and so the base of the search filter.
	 */
	public class ListarTEstabelecimentosPorIniciais extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ListarTEstabelecimentosActivity.this);
			pDialog.setMessage("Buscando...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			itens = new ArrayList<TEstabelecimento>();
			try {

				EstabelecimentoREST estabelecimentoREST = new EstabelecimentoREST();
				
				itens = estabelecimentoREST.selecionarTEstabelecimentosPorIniciais(iniciais);
			} catch (ExecutionException e) {
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapterListView = new AdapterListViewTEstabelecimentos(
					ListarTEstabelecimentosActivity.this, itens);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.YELLOW);

			pDialog.dismiss();
		}
	}
}
