package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server actions for the Mine tab (issue 11), all for the signed-in account: its profile, its password,
 * its default sign mode and pay (signMode, payPerWork, workHours, halfWorkHours on its accounts row; issue 3's
 * GET reads them back), the same settings for several of its workers at once, and its company binding
 * (companyId of the company account asked, mountStat "0" asked / "1" bound; the company confirms it, issue 9).
 */
class MineActions implements Actions {
	private static final String[] PROFILE = { "account", "contractName", "contractPhone", "contractEmail", "idNumber",
			"sex", "companyType", "organizationCode", "companyName" };
	private static final String[] PAY = { "payPerWork", "workHours", "halfWorkHours" };

	@Override
	public void register(StandInServer server, Store store) {
		on(server, "subcontractor/myinfo/detail", r -> {
			JsonObject entry = new JsonObject();
			for (String key : PROFILE) {
				entry.addProperty(key, str(r.user, key));
			}
			return ok(entry);
		});
		on(server, "subcontractor/myinfo/updatePassword", r -> {
			if (!str(r.user, "password").equals(AccountActions.decode(r.get("oldPassword")))) {
				return fail(802, "当前密码错误");
			}
			String password = AccountActions.decode(r.get("password"));
			if (!password.equals(AccountActions.decode(r.get("confirmPassword")))) {
				return fail(878, "两次输入密码不一致");
			}
			r.user.addProperty("password", password);
			return ok("修改成功", null);
		});
		on(server, "POST subcontractor/myinfo/defaultSignMode", r -> setSignMode(r, List.of(r.user)));
		on(server, "subcontractor/myinfo/batchSignMode", r -> {
			List<JsonObject> workers = new ArrayList<JsonObject>();
			for (JsonElement id : JsonParser.parseString(r.get("workerIds")).getAsJsonArray()) {
				JsonObject w = store.byId("workers", id.getAsString());
				if (w == null || !str(w, "managerId").equals(str(r.user, "id"))) {
					return fail(899, "工友不存在");
				}
				workers.add(w);
			}
			return setSignMode(r, workers);
		});
		on(server, "subcontractor/mount/myCompany", r -> {
			JsonObject company = store.byId("accounts", str(r.user, "companyId"));
			return ok(company == null ? "暂未绑定公司" : "查询成功", obj("companyId", str(r.user, "companyId"),
					"companyName", company == null ? "" : str(company, "companyName"),
					"mountStat", str(r.user, "mountStat"), "hasBind", company == null ? "0" : "1"));
		});
		on(server, "subcontractor/mount/unbindCompany", r -> {
			if (str(r.user, "companyId").isEmpty()) {
				return fail(899, "尚未绑定公司");
			}
			r.user.remove("companyId");
			r.user.remove("mountStat");
			return ok("解除绑定成功", null);
		});
		on(server, "subcontractor/mount/queryCompany", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : store.where("accounts", "roleId", "2")) {
				if (str(a, "companyName").contains(r.get("companyName"))) {
					list.add(obj("companyId", str(a, "id"), "companyName", str(a, "companyName")));
				}
			}
			return ok("查询成功", obj("list", list));
		});
		on(server, "subcontractor/mount/bindCompany", r -> {
			JsonObject company = store.byId("accounts", r.get("companyId"));
			if (company == null || !str(company, "roleId").equals("2")) {
				return fail(899, "公司不存在");
			}
			r.user.addProperty("companyId", str(company, "id"));
			r.user.addProperty("mountStat", "0");
			return ok("已申请绑定，等待公司确认", null);
		});
	}

	/** Registers an action that needs a signed-in account. */
	private static void on(StandInServer server, String path, StandInServer.Action action) {
		server.on(path, r -> r.user == null ? fail(899, "请先登录") : action.handle(r));
	}

	/** Gives the rows the request's sign mode ("01" by money, "02" sign only, "03" in and out) and pay, as typed. */
	private static JsonObject setSignMode(StandInServer.Request r, List<JsonObject> rows) {
		if (!r.get("signMode").matches("0[123]")) {
			return fail(899, "签到方式不正确");
		}
		if (!payIsNumeric(r)) {
			return fail(899, "请填写正确的数字");
		}
		for (JsonObject row : rows) {
			row.addProperty("signMode", r.get("signMode"));
			for (String key : PAY) {
				row.addProperty(key, r.get(key));
			}
		}
		return ok("设置成功", null);
	}

	/** Whether the request's payPerWork, workHours and halfWorkHours are all numbers (also for worker/setSignMode). */
	static boolean payIsNumeric(StandInServer.Request r) {
		for (String key : PAY) {
			if (!r.get(key).matches("\\d+(\\.\\d+)?")) {
				return false;
			}
		}
		return true;
	}
}
