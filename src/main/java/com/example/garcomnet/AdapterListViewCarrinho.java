/*
 * Adapter for the cart list: each row inflates item_carrinho and fills in the observation, product
 * name, quantity and a line total with a comma decimal from the Carrinho at that position.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import modelo.Carrinho;

public class AdapterListViewCarrinho extends BaseAdapter {

	private ArrayList<Carrinho> itens;
	private LayoutInflater mInflater;

	public AdapterListViewCarrinho(Context context, ArrayList<Carrinho> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Carrinho getItem(int position) {
		return itens.get(position);
	}

	/**
	 * The row id is just the position, so ids change if the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Carrinho c = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_carrinho, null);
		
		// "0.00" always gives two decimals and at least one integer digit, rounding HALF_EVEN by
		// default; where the locale already uses a comma, the later replace finds no dot to
		// change.
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		
		TextView tvObservacao = (TextView) convertView.findViewById(R.id.item_observacao);		
		tvObservacao.setText(c.getObservacao());

		TextView tvDescricao = (TextView) convertView.findViewById(R.id.item_nomeProduto);
		tvDescricao.setText(c.getNomeProduto());

		TextView tvQuantidade = (TextView) convertView.findViewById(R.id.item_quantidadeProduto);
		tvQuantidade.setText(String.valueOf(c.getQuantidade()));

		TextView tvTotal = (TextView) convertView.findViewById(R.id.item_precoProduto);
		// The line total is preço × quantidade with two decimals, and a dot is swapped for a
		// comma. 2.5 × 3 gives "7.50", which becomes "7,50", and 0.5 shows as "0,50".
		tvTotal.setText(df.format(c.getPreco()*c.getQuantidade()).replace(".", ","));

		return convertView;
	}
}
