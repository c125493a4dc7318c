/*
 * Read-only highlighted product: ids, name, description and price, plus the establishment name and
 * street that AdapterListViewDestaques shows beside it.
 */
package modelo;

public class Destaque{
	private int idDestaque;
	private int idConta;
	private String nome;
	private String descricao;
	private double preco;
	private String nomeEst;
	private String rua;
	
	public int getIdDestaque() {
		return idDestaque;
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
	public String getRua() {
		return rua;
	}
}
