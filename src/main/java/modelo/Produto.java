/*
 * Read-only product of one establishment account, with the name, description and price that
 * AdapterListViewProduto shows.
 */
package modelo;

public class Produto{
	private int idProduto;
	private int idConta;
	private String nome;
	private String descricao;
	private double preco;
	
	public int getIdProduto() {
		return idProduto;
	}
	public int getIdConta() {
		return idConta;
	}
	public String getNome() {
		return nome;
	}
	public String getDescricao() {
		return descricao;
	}
	public double getPreco() {
		return preco;
	}
}
