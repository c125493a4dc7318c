/*
 * Adapter behind AcompanharActivity's order list: each row fetches the establishment's name and
 * the status description through two REST lookups, then shows the order id, that name and a status
 * label coloured by status id. The adapter only reads the list it is given.
 */
package com.example.garcomnet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.Estabelecimento;
import modelo.Pedido;
import modelo.Status;

import webService.EstabelecimentoREST;
import webService.PedidoREST;

public class AdapterListViewPedido extends BaseAdapter {

	private ArrayList<Pedido> itens;
	private LayoutInflater mInflater;

	public AdapterListViewPedido(Context context, ArrayList<Pedido> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public Pedido getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Pedido item = itens.get(position);

		convertView = mInflater.inflate(R.layout.item_pedido, null);

		EstabelecimentoREST eREST = new EstabelecimentoREST();
		PedidoREST pREST = new PedidoREST();

		Estabelecimento e = new Estabelecimento();
		// Both start as new objects so that, if either lookup throws, the getters below still have
		// something to read.
		Status s = new Status();

		try {

			e = eREST.getEstabelecimento(item.getIdContaEstabelecimento());
			s = pREST.getStatus(item.getIdStatus());

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		String nomeEstabelecimento = e.getNome();
		String status = s.getDescricao();

		TextView tvStatus = (TextView) convertView.findViewById(R.id.item_idStatus);
		
		// Status 1 is cyan, 2 yellow and 3 green; any other id keeps the layout's own background.
		// Status 3 is also the one AcompanharActivity counts as ready.
		if (item.getIdStatus() == 1)
			tvStatus.setBackgroundColor(Color.CYAN);
		if (item.getIdStatus() == 2)
			tvStatus.setBackgroundColor(Color.YELLOW);
		if (item.getIdStatus() == 3)
			tvStatus.setBackgroundColor(Color.GREEN);
		
		
		tvStatus.setText(status);

		TextView tvPedido = (TextView) convertView
				.findViewById(R.id.item_idPedido);		
		// String.valueOf is needed because setText(int) would take the number as a resource id.
		tvPedido.setText(String.valueOf(item.getIdPedido()));

		TextView tvNomeEstabelecimento = (TextView) convertView
				.findViewById(R.id.item_nomeEstabelecimento);
		tvNomeEstabelecimento.setText(nomeEstabelecimento);

		return convertView;
	}
}
