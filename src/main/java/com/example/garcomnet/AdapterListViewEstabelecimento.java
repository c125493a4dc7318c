/*
 * Adapter for the establishment list: for each row it looks up the neighbourhood through
 * ContaREST.getLocalizacao using the item's idBairro, then shows that description together with
 * the establishment's name and street in an item_estabelecimento view.
 */
package com.example.garcomnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.Estabelecimento;
import modelo.Localizacao;

import webService.ContaREST;

public class AdapterListViewEstabelecimento extends BaseAdapter {

	private ArrayList<Estabelecimento> itens;
	private LayoutInflater mInflater;

	public AdapterListViewEstabelecimento(Context context,
			ArrayList<Estabelecimento> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Estabelecimento getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Estabelecimento item = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_estabelecimento, null);

		ContaREST cREST = new ContaREST();
		// l begins as a fresh Localizacao, so if the lookup throws the row is still filled from
		// that object instead of failing on null.
		Localizacao l = new Localizacao();

		try {

			// One lookup per getView call, made on the thread drawing the list, so every row shown
			// or redrawn triggers another request.
			l = cREST.getLocalizacao(item.getIdBairro());

		} catch (Exception e) {

			e.printStackTrace();
		}

		TextView tvBairro = (TextView) convertView
				.findViewById(R.id.item_idBairro);
		tvBairro.setText(l.getDescricaoBairro());

		TextView tvNome = (TextView) convertView
				.findViewById(R.id.item_nomeEstabelecimento);
		tvNome.setText(item.getNome());

		TextView tvEndereco = (TextView) convertView
				.findViewById(R.id.item_enderecoEstabelecimento);
		tvEndereco.setText(item.getRua());

		return convertView;
	}
}
