/*
 * Shows the products of one establishment account and turns a tap on a product into a server
 * order. onCreate reads the account id from the "idContaEstabelecimento" extra, and createListView
 * fetches that account's products through ProdutoREST on the calling thread before attaching the
 * adapter. A tap reads the user id kept in the "id" preferences file: a missing or "0" id opens
 * LoginActivity, and any other id builds a Pedido sent through PedidoREST. The action-bar handlers
 * open the dashboard or the locally stored cart, then end the process.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Pedido;
import modelo.Produto;

import webService.PedidoREST;
import webService.ProdutoREST;

public class ListarProdutosPorEstabelecimentos extends Activity implements 
			AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayList<Produto> produtos;
	private AdapterListViewProduto adapterListViewProduto;
	EditText inputSearch;
	/**
	 * idContaEstabelecimento stays a String and is parsed only in createListView. When no extras
	 * arrive it is null, so Integer.parseInt throws NumberFormatException, which reaches the catch
	 * in onCreate and leaves the list without an adapter.
	 */
	String idContaEstabelecimento, nomeCidade;
	
	/**
	 * Used both as the preferences file name and as the key inside it. It has the same value as
	 * LoginActivity.SHARED_ID, so this screen reads the id that login stores.
	 */
	public static final String SHARED_ID = "id";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_produto);
		listView = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		listView.setOnItemClickListener(this);
		
		Intent it = getIntent();
		if (it != null) {
			Bundle params = it.getExtras();
			
			if (params != null) {
				idContaEstabelecimento = params.getString("idContaEstabelecimento");
				Toast.makeText(this, "Listando Produtos para estabelecimento ID "+idContaEstabelecimento, Toast.LENGTH_LONG).show();
		     }
			
			// The list is built only when an Intent is present. Any exception is printed, and the
			// screen stays empty rather than closing.
			try {
				createListView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * The fetch runs on the thread that calls this method, which is the UI thread when called from
	 * onCreate. An ExecutionException is printed and the list starts empty, so the adapter is
	 * still created with zero rows.
	 */
	private void createListView() throws Exception {

		produtos = new ArrayList<Produto>();
		ProdutoREST produtoREST = new ProdutoREST();
		
		try {
			produtos = produtoREST.getListaProduto(Integer.parseInt(idContaEstabelecimento));
		} catch (ExecutionException e) {
			System.out.println(e);
		}

		adapterListViewProduto = new AdapterListViewProduto(this, produtos);
		listView.setAdapter(adapterListViewProduto);
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap sends one order for the tapped product, with that product's account and price
		// as the order's establishment and total, for the logged-in user.
		Produto p = adapterListViewProduto.getItem(position);
		
		// "" is the default when nothing is stored. It and "0" are both treated as not logged in,
		// and the method returns before any order is built.
		String idUsuario = getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE).getString(SHARED_ID, "");
		if (idUsuario.equals("0") || idUsuario.length() == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		
		Pedido pedido = new Pedido();
		
		pedido.setIdContaEstabelecimento(p.getIdConta());
		// The stored id must be an integer string, because this parse runs outside the try below.
		pedido.setIdContaUsuario(Integer.parseInt(idUsuario));
		pedido.setIdPedido(0);
		pedido.setIdStatus(1);
		pedido.setTotal(p.getPreco());
		
		PedidoREST rest = new PedidoREST();
		
		// Only failure is reported to the user. A successful insert shows no message and keeps
		// this screen open.
		try {
			rest.inserirPedido(pedido);
		} catch (Exception e) {
			System.out.println("Erro: "+e+" ao inserir pedido.");
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Erro ao inserir pedido!", Toast.LENGTH_LONG).show();
		}
		
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
		
	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);	
		System.exit(0);	
	} 
	public void onClickMeuCarrinhoActionBar(View view) {
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The cart lives in the local database. Only the first row's establishment id is passed
		// on, as an int extra, on the assumption that every row shares it.
		if (db.getCarrinho().size() == 0) {
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		} else {
			int idContaEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();
					
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();				
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);
			
			it.putExtras(params);
			
			startActivity(it);	
			System.exit(0);	 	
		}	
	}
}
