/*
 * Renders an establishment's products as rows of name, description and price, taking each Produto
 * by position from the list given to the constructor.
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

import modelo.Produto;

/**
 * Adapter for an establishment's products: name, description and price.
 */
public class AdapterListViewProduto extends BaseAdapter {

	private ArrayList<Produto> itens;
	private LayoutInflater mInflater;

	public AdapterListViewProduto(Context context, ArrayList<Produto> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Produto getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Produto item = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_produto, null);

		// Pattern 0.00 always gives two decimals and no grouping, e.g. 9.9 formats as 9.90 and
		// 1234.5 as 1234.50; rounding follows DecimalFormat's default half-even mode.
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeProduto);
		tvNome.setText(item.getNome());

		TextView tvDescricao = (TextView) convertView.findViewById(R.id.item_descricaoProduto);
		tvDescricao.setText(item.getDescricao());

		TextView tvPreco = (TextView) convertView.findViewById(R.id.item_precoProduto);
		// The dot is swapped for a comma, so 9.90 shows as 9,90; under a locale whose decimal
		// separator is already a comma the replace changes nothing.
		tvPreco.setText(df.format(item.getPreco()).replace(".", ","));

		return convertView;
	}
}
