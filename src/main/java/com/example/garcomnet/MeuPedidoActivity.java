/*
 * Displays a placed order. The order id and total come straight from intent extras and are shown
 * in onCreate. Listar then fetches the establishment through EstabelecimentoREST and the order's
 * product lines through PedidoREST on a background thread. It fills in the name, street and list
 * on the UI thread. The fields estabelecimento, itens and adapterListView are written in
 * doInBackground and read in onPostExecute, so they must not be used before that task completes.
 * The action-bar handlers lead either to the cart, if the local cart has rows, or to the
 * dashboard.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Carrinho;
import modelo.Estabelecimento;
import modelo.PedidoProduto;

import webService.EstabelecimentoREST;
import webService.PedidoREST;

/**
 * Shows one placed order. The header comes from intent extras, and the establishment and the
 * product lines are loaded in the background.
 */
public class MeuPedidoActivity extends Activity{

	/**
	 * Filled from the extras. Any missing key leaves 0, and a missing total leaves 0.0.
	 */
	int idPedido, idContaEstabelecimento, idContaUsuario, idStatus;
	double total;
	TextView tvIdPedido, tvNomeEstabelecimento, tvEnderecoEstabelecimento, tvTotal;
	private ListView listView;
	private ProgressDialog pDialog;
	private AdapterListViewProdutoPedido adapterListView;
	private ArrayList<PedidoProduto> itens;
	private Estabelecimento estabelecimento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meu_pedido);
		
		tvIdPedido = (TextView) findViewById(R.id.tvIdPedido);
		tvNomeEstabelecimento = (TextView) findViewById(R.id.tvNomeEstabelecimento);
		tvEnderecoEstabelecimento = (TextView) findViewById(R.id.tvEnderecoEstabelecimento);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		listView = (ListView) findViewById(R.id.listView);
		
	    Intent it = getIntent();
	    if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				idPedido = params.getInt("idPedido");
				idContaEstabelecimento = params.getInt("idContaEstabelecimento");
				idContaUsuario = params.getInt("idContaUsuario");
				idStatus = params.getInt("idStatus");
				total = params.getDouble("total");
			}
	    }
	    
	    DecimalFormat df = new DecimalFormat();
	    df.applyPattern("0.00");
	    
	    // The raw order id is shown without formatting.
	    tvIdPedido.setText(String.valueOf(idPedido));
	    // The "0.00" pattern keeps two decimals, and '.' is shown as ','. Example: 28.5 becomes
	    // "28,50".
	    tvTotal.setText(df.format(total).replace(".", ","));
	    
		try {
			new Listar().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClickMeuCarrinhoActionBar(View view){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// Opens the cart only when the local database holds rows; otherwise a short toast is
		// shown.
		if (db.getCarrinho().size() == 0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}else{
			// Every cart row carries its establishment id, so the first row supplies the id the
			// cart screen expects.
			int idEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();
			
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idEstabelecimento);
			it.putExtras(params);
	        startActivity(it);
	        System.exit(0);
		}
	}
	
	public void onClickMenu(View view){
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
        startActivity(it);
        System.exit(0);
	}
	
	class Listar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(MeuPedidoActivity.this);
			pDialog.setMessage("Listando produtos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			EstabelecimentoREST eREST = new EstabelecimentoREST();
			estabelecimento = new Estabelecimento();
			
			try {
				// If this service call throws, the blank Estabelecimento created above is
				// displayed instead.
				estabelecimento = eREST.getEstabelecimento(idContaEstabelecimento);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// Starts from an empty list, so a failing call leaves the adapter with no rows instead
			// of null.
			itens = new ArrayList<PedidoProduto>();
			PedidoREST pREST = new PedidoREST();
			
			try {
				itens = (ArrayList<PedidoProduto>) pREST.getListaProdutosPorPedido(idPedido);
			} catch(ExecutionException e){
				// An ExecutionException is printed to standard output. Any other exception prints
				// its stack trace.
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapterListView = new AdapterListViewProdutoPedido(MeuPedidoActivity.this, itens);
			return null;
		}

		@Override
		protected void onPostExecute(String result){
			tvNomeEstabelecimento.setText(estabelecimento.getNome());
			// The establishment's street is what fills the address field.
			tvEnderecoEstabelecimento.setText(estabelecimento.getRua());
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);

			pDialog.dismiss();
		}
	}

}
