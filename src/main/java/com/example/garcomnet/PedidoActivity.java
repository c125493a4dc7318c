/*
 * Lists the products of one establishment whose id, name and address arrive as intent extras.
 * Listar loads the products through ProdutoREST on a background thread and builds the adapter
 * there, then attaches it on the UI thread. Tapping a product opens ProdutoActivity with that
 * product's fields and this screen's establishment data. Two handlers open the cart.
 * onClickMeuCarrinho passes this screen's establishment id, while onClickMeuCarrinhoActionBar
 * takes the id from the first cart row.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Carrinho;
import modelo.Produto;

import webService.ProdutoREST;

public class PedidoActivity extends Activity implements AdapterView.OnItemClickListener{

	String nomeEstabelecimento, enderecoEstabelecimento;
	int idCidade;
	int idContaEstabelecimento;
		
	private ListView listView;
	EditText inputSearch;
	private ProgressDialog pDialog;
	private ArrayList<Produto> itens;
	/**
	 * Built in Listar.doInBackground. onItemClick reads products from it, so taps work only after
	 * the list is attached.
	 */
	private AdapterListViewProduto adapterListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

	    TextView tvNomeEstabelecimento = (TextView) findViewById(R.id.tvNomeEstabelecimento);
	    TextView tvEnderecoEstabelecimento = (TextView) findViewById(R.id.tvEnderecoEstabelecimento);
		
	    Intent it = getIntent();
	    if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				nomeEstabelecimento = params.getString("nomeEstabelecimento");
				enderecoEstabelecimento = params.getString("enderecoEstabelecimento");
				// getInt gives 0 and getString gives null for missing extras.
				idCidade = params.getInt("idCidade");
				idContaEstabelecimento = params.getInt("idContaEstabelecimento");
						
			}
	    }
	    
	    tvNomeEstabelecimento.setText(nomeEstabelecimento);
	    tvEnderecoEstabelecimento.setText(enderecoEstabelecimento);
		
		try {
			new Listar().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClickMeuCarrinho(View view){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// The cart screen is opened only when the local cart has at least one row.
		if (db.getCarrinho().size() == 0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}else{
			Intent it = new Intent(PedidoActivity.this, MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			// Passes this screen's establishment id, not the one stored in the cart rows.
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);
			it.putExtras(params);
			startActivity(it);
			System.exit(0);
		}
	}
	
	class Listar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(PedidoActivity.this);
			pDialog.setMessage("Listando produtos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Starts from an empty list, so if getListaProduto throws, the adapter shows no
			// products.
			itens = new ArrayList<Produto>();
			ProdutoREST pREST = new ProdutoREST();
			
			try {
				itens = pREST.getListaProduto(idContaEstabelecimento);
			} catch(ExecutionException e){
				// An ExecutionException is printed to standard output. Any other exception prints
				// its stack trace.
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapterListView = new AdapterListViewProduto(PedidoActivity.this, itens);
			return null;
		}

		@Override
		protected void onPostExecute(String result){
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);
			pDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's product list. The product's id, name, description and
		// price are handed on as extras together with the establishment's id, name and address.
		Produto p = adapterListView.getItem(position);
		
		Intent it = new Intent(PedidoActivity.this, ProdutoActivity.class);
		Bundle params = new Bundle();
		params.putInt("idProduto", p.getIdProduto());
		params.putString("descricaoProduto", p.getDescricao());
		params.putString("nomeProduto", p.getNome());
		params.putDouble("precoProduto", p.getPreco());
		params.putInt("idContaEstabelecimento", idContaEstabelecimento);
		params.putString("nomeEstabelecimento", nomeEstabelecimento);
		params.putString("enderecoEstabelecimento", enderecoEstabelecimento);
				
		it.putExtras(params);
		
		startActivity(it);
		
	}

	public void onClickMeuCarrinhoActionBar(View view){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		if (db.getCarrinho().size() == 0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}else{
			// The establishment is taken from the first cart row, which may differ from the one
			// shown on this screen.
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
	
}
