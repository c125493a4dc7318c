/*
 * Holds one shopping-cart line: a product's id, name, price, quantity and free-text note, tied to
 * a cart id and an establishment account id. Every field has a getter and setter, so a line can be
 * built whole through the seven-argument constructor or filled step by step after the empty one.
 */
package modelo;

public class Carrinho{
	private int idCarrinho;
	private int idContaEstabelecimento;
	private int idProduto;
	private String nomeProduto;
	private double preco;
	private int quantidade;
	private String observacao;
	
	public int getIdCarrinho() {
		return idCarrinho;
	}
	public void setIdCarrinho(int idCarrinho) {
		this.idCarrinho = idCarrinho;
	}
	public int getIdContaEstabelecimento() {
		return idContaEstabelecimento;
	}
	public void setIdContaEstabelecimento(int idContaEstabelecimento) {
		this.idContaEstabelecimento = idContaEstabelecimento;
	}
	public int getIdProduto() {
		return idProduto;
	}
	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}
	public String getNomeProduto() {
		return nomeProduto;
	}
	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}
	public double getPreco() {
		return preco;
	}
	public void setPreco(double preco) {
		this.preco = preco;
	}
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	/**
	 * Arguments follow field order; the tests pass 0 as idCarrinho when adding a line, e.g. new
	 * Carrinho(0, 2, 5, name, 9.9, 1, "").
	 */
	public Carrinho(int idCarrinho, int idContaEstabelecimento, int idProduto, String nomeProduto, double preco, int quantidade, String observacao) {
		this.idCarrinho = idCarrinho;
		this.idContaEstabelecimento = idContaEstabelecimento;
		this.idProduto = idProduto;
		this.nomeProduto = nomeProduto;
		this.preco = preco;
		this.quantidade = quantidade;
		this.observacao = observacao;
	}
	public Carrinho(){
		
	}
}
