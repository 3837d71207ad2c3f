package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Stand-in server actions for the project page, creating and editing projects (issue 6).
 * A "projects" row is one contract of a project: id = subProjectId, projectId shared by the project's
 * contracts, ownerId = the account that holds the contract, managerId = the project manager who runs it (the
 * owner, or the one a company picked), parentId = the contract it was taken from ("" for a project's own),
 * monitorId = the account that supervises it. approvalState "0" waits for the parent owner's approval (the
 * taker's 待审核 list), "" or "1" is accepted, "2" refused.
 */
class ProjectActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		// the contracts the caller holds or runs (undertakeMonitor "1") and supervises ("2"), and those waiting
		server.on("subproject/list", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			String me = str(r.user, "id");
			JsonArray accept = new JsonArray();
			JsonArray audit = new JsonArray();
			for (JsonObject p : store.table("projects")) {
				String approval = str(p, "approvalState");
				boolean mine = str(p, "ownerId").equals(me) || str(p, "managerId").equals(me);
				if (mine && approval.equals("0")) {
					audit.add(item(store, p, "1"));
				} else if (!approval.equals("2") && (mine || str(p, "monitorId").equals(me))) {
					JsonObject o = item(store, p, mine ? "1" : "2");
					int waiting = 0;
					for (JsonObject c : store.where("projects", "parentId", str(p, "id"))) {
						waiting += str(c, "approvalState").equals("0") ? 1 : 0;
					}
					o.addProperty("newSubprojects", waiting);
					accept.add(o);
				}
			}
			return ok(obj("acceptList", accept, "auditList", audit));
		});
		server.on("subproject/addProject", r -> {
			String manager = r.get("subContractorId");
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			if (!manager.equals(str(r.user, "id"))
					&& !managers(store, str(r.user, "id")).contains(store.byId("accounts", manager))) {
				return fail(899, "承包单位不存在");
			}
			if (r.get("projectName").isEmpty() || r.get("projectAddress").isEmpty()) {
				return fail(899, "工程名称和地址不能为空");
			}
			JsonObject p = obj("projectId", store.newId(), "projectName", r.get("projectName"), "projectCode",
					r.get("projectCode"), "ownerId", str(r.user, "id"), "managerId", manager, "parentId", "", "state", "01",
					"monitorId", "", "createTime", LocalDate.now().toString());
			store.insert("projects", save(r, p));
			return ok("添加成功", obj("subProjectId", str(p, "id"), "projectId", str(p, "projectId")));
		});
		// the project (projectId) the caller made: its data, or saved with the new address, pay and scope
		server.on("GET subproject/editProject", r -> {
			JsonObject p = own(store, r);
			return p == null ? fail(899, "工程不存在") : ok(obj("projectInfo", obj("projectId", str(p, "projectId"),
					"projectName", str(p, "projectName"), "projectAddress", str(p, "address"), "latitude",
					num(p, "latitude"), "longitude", num(p, "longitude"), "projectPay", num(p, "projectPay"),
					"projectScope", str(p, "projectScope"))));
		});
		server.on("POST subproject/editProject", r -> {
			JsonObject p = own(store, r);
			if (p == null) {
				return fail(899, "工程不存在");
			}
			for (JsonObject c : store.where("projects", "projectId", str(p, "projectId"))) {
				c.addProperty("address", r.get("projectAddress"));
				c.addProperty("latitude", r.get("latitude"));
				c.addProperty("longitude", r.get("longitude"));
			}
			save(r, p);
			return ok("修改成功", null);
		});
		// a company's project managers: those bound to it
		server.on("worker/subcontractorList", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonObject a : managers(store, str(r.user, "id"))) {
				list.add(obj("subcontractorId", str(a, "id"), "contractName", str(a, "contractName"),
						"account", str(a, "account"), "contractPhone", str(a, "contractPhone")));
			}
			return ok(obj("list", list));
		});
	}

	private static JsonObject item(Store store, JsonObject p, String undertakeMonitor) {
		JsonObject parent = store.byId("projects", str(p, "parentId"));
		String approval = str(p, "approvalState");
		return obj("subProjectId", str(p, "id"), "projectId", str(p, "projectId"), "projectName", str(p, "projectName"),
				"contractName", str(store.byId("accounts", str(p, "ownerId")), "contractName"),
				"parContractName", str(store.byId("accounts", str(parent, "ownerId")), "contractName"),
				"projectPay", num(p, "projectPay"), "projectScope", str(p, "projectScope"), "projectCode",
				str(p, "projectCode"), "subProjectState", ContractActions.STATES.get(str(p, "state")), "approvalState",
				approval.isEmpty() ? "1" : approval, "undertakeMonitor", undertakeMonitor);
	}

	private static JsonObject save(StandInServer.Request r, JsonObject p) {
		for (String key : new String[] { "latitude", "longitude", "projectPay", "projectScope" }) {
			p.addProperty(key, r.get(key));
		}
		p.addProperty("address", r.get("projectAddress"));
		return p;
	}

	private static JsonObject own(Store store, StandInServer.Request r) {
		for (JsonObject p : store.where("projects", "projectId", r.get("projectId"))) {
			if (r.user != null && str(p, "ownerId").equals(str(r.user, "id")) && str(p, "parentId").isEmpty()) {
				return p;
			}
		}
		return null;
	}

	static List<JsonObject> managers(Store store, String companyId) {
		List<JsonObject> list = store.where("accounts", "companyId", companyId);
		list.removeIf(a -> !str(a, "roleId").equals("3") || !str(a, "mountStat").equals("1"));
		return list;
	}

	private static Object num(JsonObject p, String key) {
		return str(p, key).isEmpty() ? null : new BigDecimal(str(p, key));
	}
}
