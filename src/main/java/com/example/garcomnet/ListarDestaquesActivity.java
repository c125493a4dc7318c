/*
 * Shows the most-ordered products fetched from the REST service and opens the product screen for
 * the one tapped, keeping the local cart to a single establishment. onCreate starts Listar, which
 * loads the items in the background and attaches the adapter when done. On a tap, onItemClick
 * copies the product's fields into the activity, then checks the first cart row. An empty cart, or
 * one from the same establishment, goes straight to ProdutoActivity, while another establishment
 * opens a dialog. The dialog's empty-cart button reuses the copied fields to open the same product
 * once the cart is cleared.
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
import modelo.Destaque;

import webService.ProdutoREST;

public class ListarDestaquesActivity extends Activity implements AdapterView.OnItemClickListener{
	
	//listar Produtos
    private ProgressDialog pDialog;
    /**
     * Null until the background load assigns it; taps read products through the adapter, not this
     * list.
     */
    private ArrayList<Destaque> itens;
    private AdapterListViewDestaques adapterListView;
    private ListView listView;
    int idUsu;
    EditText inputSearch;
    /**
     * These fields keep the last tapped product so the dialog's empty-cart button, which runs
     * later, can still open it.
     */
    int idProd;
    String descProd;  
    String nomeProd;
    double precoProd;
    int idContEst;
    String nomeEst;
    String endEst;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_destaques);
        
        listView = (ListView)findViewById(R.id.list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        listView.setOnItemClickListener(this);
        
        try{
            new Listar().execute();
        }catch(Exception e){
            e.printStackTrace();
        }
	}
    
   
    private TextWatcher inputWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };
    
    
    public class Listar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(ListarDestaquesActivity.this);
	        pDialog.setMessage("Top 10 mais pedidos...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }
	    
		@Override
		protected String doInBackground(String... args) {
    		// Reset so a failed call leaves an empty list, and the adapter below is still built
    		// and shown, just without products.
    		itens = new ArrayList<Destaque>();
			try {
				itens = new ProdutoREST().getListaDestaque();
				
			}
			catch (ExecutionException e) {
				System.out.println(e);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
    		adapterListView = new AdapterListViewDestaques(ListarDestaquesActivity.this, itens);
			return null;
    	}
	    
	    /**
	     * Back on the UI thread, this attaches the adapter and closes the dialog shown in
	     * onPreExecute.
	     */
	    protected void onPostExecute(String result) {
	    	listView.setAdapter(adapterListView);
	    	listView.setCacheColorHint(Color.YELLOW);
	    	pDialog.dismiss();
	    }
	}


	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		

		// Read from the adapter set in onPostExecute, so position matches the displayed row.
		Destaque p = adapterListView.getItem(position);
		
		// Stored before the cart check because ExibeDialogoCarrinho returns at once and its
		// buttons read these fields only when pressed.
		idProd=p.getIdDestaque();
		descProd=p.getDescricao();
		nomeProd=p.getNome();
		precoProd=p.getPreco();
		idContEst=p.getIdConta();
		nomeEst=p.getNomeEst();
		endEst=p.getRua();
		
		
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			
			
			
			// Only the first cart row is checked, and its establishment is taken as the cart's.
			ArrayList<Carrinho> c = db.getCarrinho();
			
			
		
			if(c.size()>0){
				Carrinho carrinho = c.get(0);
				
				// Both ifs test the same comparison, so exactly one runs. For example, a cart from
				// account 5 and a tapped product from account 7 shows the dialog and opens nothing
				// yet.
				if(carrinho.getIdContaEstabelecimento()!=p.getIdConta()){
					ExibeDialogoCarrinho();
				}
				
				if(carrinho.getIdContaEstabelecimento()==p.getIdConta()){
					
					// The same seven extras are also built in the empty-cart branch and in the
					// dialog, so a key change has to be made in all three places.
					Intent it = new Intent(this, ProdutoActivity.class);
			        Bundle params2 = new Bundle();
			        params2.putInt("idProduto", p.getIdDestaque());
			        params2.putString("descricaoProduto", p.getDescricao() );
			        params2.putString("nomeProduto", p.getNome());
			        params2.putDouble("precoProduto", p.getPreco());
			        
			        params2.putInt("idContaEstabelecimento", p.getIdConta());
			        params2.putString("nomeEstabelecimento",p.getNomeEst() );
			        params2.putString("enderecoEstabelecimento", p.getRua() );
			        it.putExtras(params2);
			        startActivity(it);
			        System.exit(0);


				}
			}else{
				   // An empty cart accepts a product from any establishment.
				   Intent it = new Intent(this, ProdutoActivity.class);
			        Bundle params2 = new Bundle();
			        params2.putInt("idProduto", p.getIdDestaque());
			        params2.putString("descricaoProduto", p.getDescricao() );
			        params2.putString("nomeProduto", p.getNome());
			        params2.putDouble("precoProduto", p.getPreco());
			        params2.putInt("idContaEstabelecimento", p.getIdConta());
			        params2.putString("nomeEstabelecimento", p.getNomeEst() );
			        params2.putString("enderecoEstabelecimento", p.getRua() );
			        it.putExtras(params2);
			        startActivity(it);
			        System.exit(0);
			}
				

		
		
	}
	
	
	/**
	 * Builds and shows a dialog offering to view or clear the cart, then returns; the buttons act
	 * later, when pressed.
	 */
	private void ExibeDialogoCarrinho( ) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.carrinho_dialogo);
		dialog.setTitle("Atenção!");
		
		Button verCarrinho = (Button) dialog.findViewById(R.id.dialogo_ver_carrinho);
		Button esvaziarCarrinho = (Button) dialog.findViewById(R.id.dialogo_esvaziar);
		
		verCarrinho.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started with no extras, while the action-bar handler passes
				// idContaEstabelecimento; finish closes this list before the cart screen opens.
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
				// apagarCarrinho reports whether the clear succeeded. Only then is the product
				// opened with the fields saved in onItemClick, since the cart no longer holds
				// another establishment.
				boolean status = db.apagarCarrinho();
				
				if(status){
					//mensagem na tela
					Toast.makeText(getApplicationContext(), "Carrinho vazio...", Toast.LENGTH_LONG).show();
					//chama a tela de produtos novamente
					Intent it = new Intent(ListarDestaquesActivity.this, ProdutoActivity.class);
					Bundle params2 = new Bundle();
			        params2.putInt("idProduto", idProd);
			        params2.putString("descricaoProduto", descProd );
			        params2.putString("nomeProduto", nomeProd);
			        params2.putDouble("precoProduto", precoProd);
			        
			        params2.putInt("idContaEstabelecimento", idContEst);
			        params2.putString("nomeEstabelecimento",nomeEst );
			        params2.putString("enderecoEstabelecimento", endEst);
			        it.putExtras(params2);
			        finish();
			        startActivity(it);
					
				}
				// The dialog closes whether or not the clear succeeded.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Abre o carrinho do estabelecimento, ou avisa se o carrinho estiver vazio
	 * @param view
	 */
	public void onClickMeuCarrinhoActionBar(View view){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		
		// An empty cart shows a toast and stays on this screen. Otherwise the first row's
		// establishment id is passed on, which holds for every row given the single-establishment
		// check in onItemClick.
		if(db.getCarrinho().size() ==0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}else {
		
			int idContaEstabelecimento =db.getCarrinho().get(0).getIdContaEstabelecimento();
			
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);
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
