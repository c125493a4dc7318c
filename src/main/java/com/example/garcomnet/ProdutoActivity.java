/*
 * Shows one product of an establishment from the extras of the launching Intent. The user picks a
 * quantity, adds the item to a local SQLite cart, opens the cart, or saves the product as a
 * favourite through a web service. The quantity exists only as the text of tvQuantidade, so every
 * handler parses that view instead of a field. Favourites need a user id stored in shared
 * preferences: onClickAddFavoritos fills field f, which AdicionarFavoritos then sends off the UI
 * thread while a progress dialog shows.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Carrinho;
import modelo.FavoritoDB;
import modelo.Produto;

import webService.ProdutoREST;

public class ProdutoActivity extends Activity {
	
	private ArrayList<Produto> itens;
	private ListView listView;
	private ProgressDialog pDialog;
	private AdapterListViewProduto adapterListView;
	FavoritoDB f;
	
	int idContaEstabelecimento;
	int idProduto;
	int quantidade;
	/**
	 * Unit price from the extras; handlers multiply it by the current quantity for the shown total
	 * and store it unchanged in the cart row.
	 */
	double precoProduto;
	String nomeEstabelecimento;
	String enderecoEstabelecimento;
	String nomeProduto;
	String descricaoProduto;
	String observacao;
	ImageButton imgAdd;
	ImageButton imgSub;
	TextView tvQuantidade;
	TextView tvPreco;
	Button addFavoritos;
	EditText inputSearch;
	String iniciais;
	
    //Arquivos de Preferencias
    public static final String SHARED_ID = "id"; //Cadastro Shared Preferences

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produto);

		//TextView
		TextView tvNomeEstabelecimento = (TextView)findViewById(R.id.tvNomeEstabelecimento);
		TextView tvEnderecoEstabelecimento = (TextView)findViewById(R.id.tvEnderecoEstabelecimento);
		TextView tvNomeProduto = (TextView)findViewById(R.id.tvNomeProduto);
		TextView tvDescricaoProduto = (TextView)findViewById(R.id.tvDescricaoProduto);
		TextView tvPrecoProduto = (TextView)findViewById(R.id.tvPrecoProduto);
		
		//Button
		ImageButton btnAddFavoritos = (ImageButton)findViewById(R.id.btn_addFavoritos);
		// When there is no Intent or no extras, the fields keep their defaults (0 and null) and
		// the text views keep whatever the layout sets.
		Intent it = getIntent();
        if( it != null ){
    		Bundle params = it.getExtras();
        	if( params != null ){
	        	nomeEstabelecimento = params.getString("nomeEstabelecimento");
	        	enderecoEstabelecimento = params.getString("enderecoEstabelecimento");
	        	idContaEstabelecimento = params.getInt("idContaEstabelecimento");
	        	nomeProduto = params.getString("nomeProduto");
	        	idProduto = params.getInt("idProduto");
	        	precoProduto = params.getDouble("precoProduto");
	        	descricaoProduto = params.getString("descricaoProduto");
	        	
	        	DecimalFormat df = new DecimalFormat();
				df.applyPattern("0.00");
				
	        	//Set text nos TextViews
	        	tvNomeEstabelecimento.setText(nomeEstabelecimento);
	        	tvEnderecoEstabelecimento.setText(enderecoEstabelecimento);
	        	tvNomeProduto.setText(nomeProduto);
	        	tvDescricaoProduto.setText(descricaoProduto);
	        	// The "0.00" pattern always gives two decimals, and the dot is swapped for a comma,
	        	// so 12.5 shows as "12,50".
	        	tvPrecoProduto.setText(df.format(precoProduto).replace(".", ","));
        	}
        }
	}
	
	public void addClick(View v){
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		TextView tvPrecoProduto = (TextView)findViewById(R.id.tvPrecoProduto);
		TextView tvQuantidade = (TextView)findViewById(R.id.tvQuantidade);
		// Assumes the quantity view always holds an integer; any other text makes parseInt throw
		// NumberFormatException.
		int qtde = Integer.parseInt(tvQuantidade.getText().toString());
		qtde++;
		tvQuantidade.setText(String.valueOf(qtde));
		// The total is recomputed from the unit price each time, so with price 12.5 and a quantity
		// going from 2 to 3 the view shows "37,50".
		tvPrecoProduto.setText(df.format(precoProduto*qtde).replace(".", ","));
	}
	
	public void subClick(View v){
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		TextView tvPrecoProduto = (TextView)findViewById(R.id.tvPrecoProduto);
		TextView tvQuantidade = (TextView)findViewById(R.id.tvQuantidade);
		int qtde = Integer.parseInt(tvQuantidade.getText().toString());
		// Quantity has a floor of 1: at 1 the view is rewritten with the same value and the price
		// is left as it is.
		if(qtde == 1){
			tvQuantidade.setText(String.valueOf(qtde));
		}
		else{
			qtde--;
			tvQuantidade.setText(String.valueOf(qtde));
			tvPrecoProduto.setText(df.format(precoProduto*qtde).replace(".", ","));
		}
	}
	
	//Adicionar produto por idPROD no objeto carrinho
	public void addToCarrinhoClick(View view){
		 DatabaseHandler db = new DatabaseHandler(this);
		 //Validar se o produto já está na tabela carrinho
		 if(db.getProduto(idProduto) == 1){
			 Toast toast = Toast.makeText(this, nomeProduto + " já consta no seu carrinho.", Toast.LENGTH_LONG);
			 toast.show();
		 }
		 if(db.getProduto(idProduto) == 0){
			//Observacao
			 TextView etObservacao = (TextView)findViewById(R.id.etObservacao);
			 // Quantity and note are read from the views only at this point, so earlier edits need
			 // no saving.
			 observacao = etObservacao.getText().toString();
			
			 //Quantidade
			 TextView tvQuantidade = (TextView)findViewById(R.id.tvQuantidade);
			 quantidade = Integer.parseInt(tvQuantidade.getText().toString());
			
			 //********************** Conexão Local SQLITE **********************
			 //Inserindo Carrinho
			 Log.d("Insert: ", "Inserting ..");
			 // The row gets id 0 and the unit price, not the shown total. finish() then closes
			 // this screen after a successful insert.
			 db.adicionar(new Carrinho(0, idContaEstabelecimento, idProduto, nomeProduto, precoProduto, quantidade, observacao));
			 Toast toast = Toast.makeText(this, nomeProduto + " foi adicionado ao seu carrinho.", Toast.LENGTH_LONG);
			 toast.show();
			 finish();
		 }
   	}
	
	public void onClickMeuCarrinhoActionBar(View v) {    	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// An empty cart only shows a toast. Otherwise the establishment id comes from the first
		// cart row and is the only extra passed to the cart screen.
		if(db.getCarrinho().size() == 0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}
		else{
			int idEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();
            Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
            Bundle params = new Bundle();
    		
    		//Enviando parâmetros para a próxima Activity
    		params.putInt("idContaEstabelecimento",idEstabelecimento);
                	        	
            it.putExtras(params);
            startActivity(it);
            System.exit(0);
		}
	}
	public void onClickAddFavoritos(View v){
		SharedPreferences prefs = getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
		// The default "" stands for no stored login. An empty string or "0" counts as logged out
		// and opens LoginActivity instead.
		String id = prefs.getString("id", "");
		if(id.equals("0") || id.equals(null) || id.length()==0){
			Toast.makeText(getApplicationContext(), "Para adicionar um produto as favoritos é necessário login ativo.", Toast.LENGTH_LONG).show();
			Intent it = new Intent(getApplicationContext(), LoginActivity.class);
	        startActivity(it);
	        System.exit(0);
		}else{
			f = new FavoritoDB();
			
			f.setIdFavorito(0);
			// The stored id must be numeric, or parseInt throws before any request is made.
			f.setIdContaUsuario(Integer.parseInt(id));
			f.setIdProduto(idProduto);
		
			// The try only covers creating and starting the task; errors inside doInBackground are
			// handled there and never reach this block.
			try {
				AdicionarFavoritos aF = new AdicionarFavoritos();
				aF.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(),AndroidDashboardDesignActivity.class);             
    	startActivity(it);
    	System.exit(0);
    }
	
    /**
     * Reads the outer fields f and pDialog, so f has to be filled before execute(), as
     * onClickAddFavoritos does.
     */
    public class AdicionarFavoritos extends AsyncTask<String, String, String> {
		 
        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the shared field so that onPostExecute can dismiss it. Being
            // cancelable, the user can hide it while the request is still running.
            pDialog = new ProgressDialog(ProdutoActivity.this);
            pDialog.setMessage("Adicionando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
 
        /**
         * inserting favorito
         * */
        protected String doInBackground(String... args) {
        	ProdutoREST pREST = new ProdutoREST();
       try {
    	   // Exceptions are printed and answer null, which onPostExecute reports as an error.
    	   return pREST.inserirFavorito(f);
	} catch (ExecutionException e) {
		System.out.println(e);
	} catch (Exception e) {
		e.printStackTrace();
	}
      return null;
        }
 
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String result) {
            // Any non-null string from the service counts as success. Only null, which comes from
            // a caught exception or a null reply, shows the error toast.
            pDialog.dismiss();
            if (result == null)
            	Toast.makeText(getApplicationContext(), "Erro ao adicionar aos favoritos!", Toast.LENGTH_SHORT).show();
            else
            	Toast.makeText(getApplicationContext(), "Adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
        }
    }
    
    protected void onPostExecute(String result) {
		listView.setAdapter(adapterListView);
		listView.setCacheColorHint(Color.YELLOW); 
        pDialog.dismiss();
	}
}
