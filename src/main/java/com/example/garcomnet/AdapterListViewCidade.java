/*
 * Feeds a list of Cidade objects to a list view, one row per city showing only its name; count,
 * item and id all read the list passed in, which is kept as given rather than copied.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.Cidade;

/**
 * Adapter listing city names.
 */
public class AdapterListViewCidade extends BaseAdapter {

	private ArrayList<Cidade> itens;
	private LayoutInflater mInflater;

	public AdapterListViewCidade(Context context, ArrayList<Cidade> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Cidade getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Cidade item = itens.get(position);

		// Each call inflates a new item_cidade row and sets its one text view from the city at
		// position; a position outside the list throws from ArrayList.get.
		convertView = mInflater.inflate(R.layout.item_cidade, null);

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeCidade);
		tvNome.setText(item.getDescricao());

		return convertView;
	}
}
