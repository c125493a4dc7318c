/*
 * Adapter for the products inside one order: each row looks up the product through ProdutoREST by
 * idProduto to get its name, and shows it next to the quantity and description held in the
 * PedidoProduto at that position.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.PedidoProduto;
import modelo.Produto;

import webService.ProdutoREST;

public class AdapterListViewProdutoPedido extends BaseAdapter {

	private ArrayList<PedidoProduto> itens;
	private LayoutInflater mInflater;

	public AdapterListViewProdutoPedido(Context context, ArrayList<PedidoProduto> itens) {

		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public PedidoProduto getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		PedidoProduto item = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_produto_pedido, null);

		// Stays null when getProduto throws, because the assignment below is skipped, so the name
		// view then gets null text.
		String nomeProduto = null;

		ProdutoREST pREST = new ProdutoREST();
		Produto p = new Produto();

		try {

			p = pREST.getProduto(item.getIdProduto());
			// Logs the order id of every row drawn, once per getView call.
			System.out.println("idPedido adapleter produto pedido: " + item.getIdPedido());
			nomeProduto = p.getNome();

		} catch (Exception e) {

			e.printStackTrace();
		}

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeProduto);
		tvNome.setText(nomeProduto);

		TextView tvQuantidade = (TextView) convertView.findViewById(R.id.item_quantidade);
		// Converted to a String so setText does not treat the int as a resource id.
		tvQuantidade.setText(String.valueOf(item.getQuantidade()));

		TextView tvDescricao = (TextView) convertView.findViewById(R.id.item_descricao);
		tvDescricao.setText(String.valueOf(item.getDescricao()));

		return convertView;
	}
}
