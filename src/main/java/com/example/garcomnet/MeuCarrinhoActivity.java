/*
 * Shows the local cart kept through DatabaseHandler, lets the user remove rows, and sends the cart
 * to the server as an order. Listar reads the cart rows on a background thread and builds the
 * adapter there, then attaches it on the UI thread. valorTotal both returns the formatted total
 * and stores the raw sum in totalCarrinho. Finalizar reads the user id saved in shared preferences
 * and inserts a Pedido through PedidoREST, then one PedidoProduto per cart row using the id the
 * server returns. The local cart is deleted and AcompanharActivity opened only when every insert
 * succeeds. Both tasks share pDialog: each replaces it in onPreExecute and dismisses it in
 * onPostExecute.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import modelo.Carrinho;
import modelo.Pedido;
import modelo.PedidoProduto;

import webService.PedidoREST;

public class MeuCarrinhoActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private TextView tvTotal;
	private ProgressDialog pDialog;
	private AdapterListViewCarrinho adapterListView;
	/**
	 * Replaced by each Listar run with the rows read from the database; the adapter is built from
	 * this list.
	 */
	private ArrayList<Carrinho> itens;
	/**
	 * Read from the launching intent. Finalizar takes the order's establishment from the first
	 * cart row instead of from this field.
	 */
	int idContaEstabelecimento;
	ImageButton imgBtnRemover;
	String idUsuario;
	/**
	 * Written only by valorTotal and sent by Finalizar as the order total. It holds the sum from
	 * the latest Listar run, which happens on create and after each removal.
	 */
	double totalCarrinho;
	
	/**
	 * Used both as the preferences file name and as the key of the stored user id.
	 */
	public static final String SHARED_ID = "id"; 
	public static final String SHARED_EMAIL = "email"; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meu_carrinho);
		listView = (ListView) findViewById(R.id.list_view);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		listView.setOnItemClickListener(this);
		
	    Intent it = getIntent();
	    if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				// getInt gives 0 when the extra is absent.
				idContaEstabelecimento = params.getInt("idContaEstabelecimento");
			}
	    }
		try {
			// Listar also calls valorTotal in onPreExecute, so the total appears before the list
			// finishes loading.
			new Listar().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums price times quantity over every cart row and stores the result in totalCarrinho, which
	 * Finalizar sends as the order total. Example: 2 × 12.5 + 1 × 3.0 = 28.0. An empty cart gives
	 * 0.0, shown as "0,00".
	 */
	public String valorTotal(){
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		
		double valorTotal = 0.0;
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		ArrayList<Carrinho> c = db.getCarrinho();
		
		for (int cont=0; cont<c.size(); cont++){
			valorTotal += c.get(cont).getPreco()*c.get(cont).getQuantidade();
			
		}
		totalCarrinho = valorTotal;
		
		return df.format(valorTotal);
	}
	
	public class Listar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(MeuCarrinhoActivity.this);
			pDialog.setMessage("Listando produtos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			// Runs on the UI thread and reads the database there. When the locale's decimal
			// separator is already ',', the replace has nothing to change.
			tvTotal.setText(valorTotal().replace(".", ","));
		}

		@Override
		protected String doInBackground(String... args) {
			// Starts from an empty list, so if getCarrinho throws, the adapter shows no rows.
			itens = new ArrayList<Carrinho>();
			DatabaseHandler db = new DatabaseHandler(MeuCarrinhoActivity.this);
			
			try {
				itens = db.getCarrinho();
				// Recomputes totalCarrinho from the same database state the list is built from.
				valorTotal();
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapterListView = new AdapterListViewCarrinho(MeuCarrinhoActivity.this, itens);
			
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
		// The clicked position indexes the adapter's rows. The row is deleted from the database,
		// and then Listar rebuilds both the list and the total.
		Carrinho c = adapterListView.getItem(position);
		final DatabaseHandler db = new DatabaseHandler(MeuCarrinhoActivity.this);
		db.apagar(c);
		
		if (db.getCarrinho().size() == 0){
			System.exit(0);
		}else{
			try {
				new Listar().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClickBtnFinalizar(View view){

		SharedPreferences settings = getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
		// An empty string comes back when no id has been stored. Empty and "0" are both treated as
		// not logged in and send the user to LoginActivity.
		String idUsuario = settings.getString(SHARED_ID, "");
		
		if ((idUsuario.equals("0") || idUsuario.equals(null) || idUsuario.length() == 0)){
			Intent it = new Intent(MeuCarrinhoActivity.this, LoginActivity.class);
			startActivity(it);
		}else{
			try {
				new Finalizar().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClickMenu(View view){
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
        startActivity(it);
        System.exit(0);
	}
	
	class Finalizar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(MeuCarrinhoActivity.this);
			pDialog.setMessage("Enviando...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
	
			SharedPreferences settings = getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
			// Stored in the field rather than in a local variable because onPostExecute parses it
			// again for the AcompanharActivity extra.
			idUsuario = settings.getString(SHARED_ID, "");
			String idPedido = null;
			
			DatabaseHandler dbCarrinho = new DatabaseHandler(getApplicationContext());
			ArrayList<Carrinho> c = dbCarrinho.getCarrinho();
			
			PedidoREST pedidoREST = new PedidoREST();
			
			Pedido p = new Pedido();
			// The order goes out with id 0 and status 1. The id the server assigns comes back as
			// the string result of inserirPedido.
			p.setIdPedido(0);
			p.setIdContaEstabelecimento(c.get(0).getIdContaEstabelecimento());
			p.setIdContaUsuario(Integer.parseInt(idUsuario));
			p.setIdStatus(1);
			p.setTotal(totalCarrinho);
			
			try {
				idPedido = pedidoREST.inserirPedido(p);
		        System.out.println("ID PEDIDO RETORNADO APÓS INSEERÇÃO: " + idPedido);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
			
			// One inserirProduto call per cart row, each tied to the returned order id. The row's
			// observation is sent as the product description. The first failing call ends the task
			// with null.
			for (int i=0; i<c.size(); i++){
				Carrinho carrinho = c.get(i);
				
				PedidoProduto pp = new PedidoProduto();
				pp.setIdPedido(Integer.parseInt(idPedido));
				pp.setIdProduto(carrinho.getIdProduto());
				pp.setQuantidade(carrinho.getQuantidade());
				pp.setDescricao(carrinho.getObservacao());
				
				try {
					pedidoREST.inserirProduto(pp);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return idPedido;
		}

		@Override
		protected void onPostExecute(String result){
			
			// A failed insert answers null: the local cart is kept so that the order can be sent
			// again.
			if (result == null) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Erro ao enviar o pedido!", Toast.LENGTH_LONG).show();
				return;
			}
			// Success path: the local cart is cleared, AcompanharActivity is opened with the user
			// id as an int extra, and this activity finishes.
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.apagarCarrinho();
			
			Toast.makeText(getApplicationContext(), "Pedido realizado!", Toast.LENGTH_LONG).show();
			Intent it = new Intent(getApplicationContext(), AcompanharActivity.class);
			Bundle params = new Bundle();
			params.putInt("idUsuario", Integer.parseInt(idUsuario));
			it.putExtras(params);
			startActivity(it);
			
			pDialog.dismiss();
			finish();
		}
	}
	
}
