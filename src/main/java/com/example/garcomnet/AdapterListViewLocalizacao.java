/*
 * Lists the places a location search returned, one row per LocalizacaoComID with its bairro, city
 * and state texts; the list is used as given, and getItem hands back the chosen entry so its full
 * data can be read.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.LocalizacaoComID;

/**
 * Adapter for places found at sign-up: bairro, cidade and UF.
 */
public class AdapterListViewLocalizacao extends BaseAdapter {

	private ArrayList<LocalizacaoComID> itens;
	private LayoutInflater mInflater;

	public AdapterListViewLocalizacao(Context context, ArrayList<LocalizacaoComID> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public LocalizacaoComID getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LocalizacaoComID item = itens.get(position);

		// Each call inflates a fresh item_localizacao row and copies the three description strings
		// into it in bairro, city, state order.
		convertView = mInflater.inflate(R.layout.item_localizacao, null);

		TextView tvBairro = (TextView) convertView.findViewById(R.id.item_nomeBairro);
		tvBairro.setText(item.getDescricaoBairro());

		TextView tvCidade = (TextView) convertView.findViewById(R.id.item_nomeCidade);
		tvCidade.setText(item.getDescricaoCidade());

		TextView tvUF = (TextView) convertView.findViewById(R.id.item_uf);
		tvUF.setText(item.getDescricaoEstado());

		return convertView;
	}
}
