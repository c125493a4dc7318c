/*
 * Shows highlighted products in a list view: each row pairs a product name with the
 * establishment's name and street, all read from the Destaque at that position in the list given
 * to the constructor.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.Destaque;

/**
 * Adapter for highlights: product name, establishment name and street.
 */
public class AdapterListViewDestaques extends BaseAdapter {

	private ArrayList<Destaque> itens;
	private LayoutInflater mInflater;

	public AdapterListViewDestaques(Context context, ArrayList<Destaque> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Destaque getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Destaque item = itens.get(position);

		// A new row is inflated per call, and its three text views are filled independently; the
		// view named item_Cidade receives the street, not a city.
		convertView = mInflater.inflate(R.layout.item_destaque, null);

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeProduto);
		tvNome.setText(item.getNome());

		TextView tvEstabelecimento = (TextView) convertView.findViewById(R.id.item_Estabelecimento);
		tvEstabelecimento.setText(item.getNomeEst());

		TextView tvRua = (TextView) convertView.findViewById(R.id.item_Cidade);
		tvRua.setText(item.getRua());

		return convertView;
	}
}
