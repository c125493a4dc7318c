/*
 * Read-only favourite: its own id, the product and account ids, and the product's name,
 * description, price and establishment name.
 */
package modelo;

public class Favorito{
	private int idFavorito;
	private int idProduto;
	private int idConta;
	private String nome;
	private String descricao;
	private double preco;
	private String nomeEst;
	
	public int getIdFavorito() {
		return idFavorito;
	}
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
	public String getNomeEst() {
		return nomeEst;
	}
}
