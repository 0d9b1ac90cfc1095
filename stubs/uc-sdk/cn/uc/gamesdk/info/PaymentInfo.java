// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String	roleId;
	private String	roleName;
	private String	grade;
	private float	amount;
	private String	customInfo;
	private String	transactionNumCP;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleName=" + roleName + " grade=" + grade + " amount=" + amount
				+ " customInfo=" + customInfo + " transactionNumCP=" + transactionNumCP;
	}
}
