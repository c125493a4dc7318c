/*
 * One product line of an order: the order id, product id, quantity and a free-text note. idPedido
 * must hold the id of an existing order header; the tests take it from the answer to inserting the
 * Pedido first.
 */
package modelo;

public class PedidoProduto{
	private int idPedido;
	private int idProduto;
	private int quantidade;
	private String descricao;
	
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}
	public int getIdProduto() {
		return idProduto;
	}
	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
