/*
 * Lists establishments as rows of name and street taken from TEstabelecimento objects; unlike the
 * other adapters its constructor takes an Activity, which serves only to obtain the
 * LayoutInflater.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.TEstabelecimento;

/**
 * Adapter listing establishments with name and street.
 */
public class AdapterListViewTEstabelecimentos extends BaseAdapter {

	private ArrayList<TEstabelecimento> itens;
	private LayoutInflater mInflater;

	public AdapterListViewTEstabelecimentos(Activity context, ArrayList<TEstabelecimento> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public TEstabelecimento getItem(int position) {
		return itens.get(position);
	}

	/**
	 * The id is just the row index; the establishment's own idConta is reached through getItem.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TEstabelecimento item = itens.get(position);

		// Each call inflates a fresh row and fills the name and street views from the item at
		// position.
		convertView = mInflater.inflate(R.layout.item_testabelecimento, null);

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeEstabelecimento);
		tvNome.setText(item.getNome());

		TextView tvEndereco = (TextView) convertView.findViewById(R.id.item_enderecoEstabelecimento);
		tvEndereco.setText(item.getRua());

		return convertView;
	}
}
