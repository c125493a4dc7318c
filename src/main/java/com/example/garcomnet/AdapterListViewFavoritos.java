/*
 * Adapter for the favourites list: each row shows the favourite's own name and establishment name,
 * and fetches the establishment through EstabelecimentoREST using idConta just to display its
 * street.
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
import modelo.Favorito;

import webService.EstabelecimentoREST;

public class AdapterListViewFavoritos extends BaseAdapter {

	private ArrayList<Favorito> itens;
	private LayoutInflater mInflater;

	public AdapterListViewFavoritos(Context context, ArrayList<Favorito> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Favorito getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Favorito item = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_favorito, null);

		EstabelecimentoREST eREST = new EstabelecimentoREST();
		// Starts as a new Estabelecimento so that, if getEstabelecimento throws, getRua below
		// still has an object to read.
		Estabelecimento estabelecimento = new Estabelecimento();

		try {

			estabelecimento = eREST.getEstabelecimento(item.getIdConta());

		} catch (Exception e) {

			e.printStackTrace();
		}

		TextView tvNome = (TextView) convertView.findViewById(R.id.item_nomeProduto);
		// Name and establishment name come straight from the Favorito; only the street needs the
		// fetched record.
		tvNome.setText(item.getNome());

		TextView tvEstabelecimento = (TextView) convertView
				.findViewById(R.id.item_Estabelecimento);
		tvEstabelecimento.setText(item.getNomeEst());

		TextView tvRua = (TextView) convertView
				.findViewById(R.id.item_Cidade);
		// The view with id item_Cidade receives the street, not a city.
		tvRua.setText(estabelecimento.getRua());

		return convertView;
	}
}
