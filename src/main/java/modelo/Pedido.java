/*
 * Order header linking an establishment account, the ordering user's account and a status id, with
 * the order total. All fields have getters and setters; the tests fill the ids, status and total,
 * send it, and take the numeric id the server answers as the order's id.
 */
package modelo;

public class Pedido{
	private int idPedido;
	private int idContaEstabelecimento;
	private int idContaUsuario;
	private int idStatus;
	private double total;
	
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}
	public int getIdContaEstabelecimento() {
		return idContaEstabelecimento;
	}
	public void setIdContaEstabelecimento(int idContaEstabelecimento) {
		this.idContaEstabelecimento = idContaEstabelecimento;
	}
	public int getIdContaUsuario() {
		return idContaUsuario;
	}
	public void setIdContaUsuario(int idContaUsuario) {
		this.idContaUsuario = idContaUsuario;
	}
	public int getIdStatus() {
		return idStatus;
	}
	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
}
