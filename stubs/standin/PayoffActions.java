package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.num;
import static standin.Store.money;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server actions for wages: payoffs and labour-fee claims (issue 10).
 * A payoff (table "payoffs", format in the brief) also keeps "applyState" ("" / "01" asked of payerId / "03" he
 * refused), "payId", "payDate", "payStyle" once paid, and per item "shouldPay" (what was open when it was made),
 * "payAmt" (what it pays) and "actualPay" (what it paid, 0 until then). The "projectId" that the wage screens
 * send is one of the signed-in manager's sub-projects, by its id or its projectId.
 * A worker's wage is the sum of the confirmed wages of his confirmed sign-ins (signs state "3").
 * A claim (table "claims") is one period of a project's labour-fee claims, launched by ownerId: "startMonth",
 * "endMonth", "state", "subs": the claims in it, the owner's own first, each {"subcontractorId", "subProjectId",
 * "state", "items": [{"workerId", "applyAmt"}]}; states 00 to submit, 01 submitted, 02 paid, 03 refused.
 */
class PayoffActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		// the payoffs in one state that the account made or is asked to pay, by sub-project
		server.on("payoff/subcontr/list", r -> {
			Map<String, JsonObject> projects = new LinkedHashMap<String, JsonObject>();
			for (JsonObject p : store.table("payoffs")) {
				if (str(p, "state").equals(r.get("payState")) && involved(p, r.user)) {
					JsonObject g = projects.computeIfAbsent(str(p, "subProjectId"), k -> obj("projectId", k,
							"projectName", str(p, "projectName"), "totalAmt", 0, "list", new JsonArray()));
					g.addProperty("totalAmt", num(g, "totalAmt") + total(p));
					g.getAsJsonArray("list").add(obj("processId", str(p, "id"), "subcontractorId", str(p, "managerId"),
							"contractName", name(store, str(p, "managerId")), "payId", str(p, "payId"),
							"projectId", str(p, "subProjectId"), "projectName", str(p, "projectName"), "payMonth",
							str(p, "month"), "payoffAmt", total(p), "payState", str(p, "state"), "payDate", str(p, "payDate"),
							"applyState", str(p, "applyState"), "applyStateName", stateName(store, p)));
				}
			}
			JsonArray list = new JsonArray();
			projects.values().forEach(list::add);
			return ok(obj("list", list));
		});
		// a new pending payoff of a sub-project and month: each worker's wage still open (not paid, not pending)
		server.on("payoff/subcontr/generate", r -> {
			JsonObject sub = subProject(store, r.user, r.get("projectId"));
			String month = r.get("payMonth");
			if (sub == null || !month.matches("\\d{4}-\\d{2}")) {
				return fail(2201, "请选择项目和正确的月份（yyyy-MM）");
			}
			Set<String> workerIds = new LinkedHashSet<String>();
			for (JsonObject s : store.where("signs", "subProjectId", str(sub, "id"))) {
				if (str(s, "state").equals("3") && str(s, "date").startsWith(month)) {
					workerIds.add(str(s, "workerId"));
				}
			}
			JsonArray items = new JsonArray();
			for (String w : workerIds) {
				double[] earned = earned(store, str(sub, "id"), w, month, month);
				double[] paid = paid(store, null, str(sub, "id"), w, month, month);
				double open = earned[0] - paid[0] - paid[1];
				if (open > 0) {
					items.add(obj("workerId", w, "workerName", str(store.byId("workers", w), "name"), "days",
							(int) earned[1], "shouldPay", money(open), "payAmt", money(open), "actualPay", "0"));
				}
			}
			if (items.size() == 0) {
				return fail(2202, "该月没有待发放的工资");
			}
			JsonObject p = store.insert("payoffs", obj("subProjectId", str(sub, "id"), "projectId", str(sub, "projectId"),
					"projectName", str(sub, "projectName"), "managerId", str(r.user, "id"), "payerId", str(r.user, "id"),
					"month", month, "state", "01", "applyState", "", "payDate", LocalDate.now().toString(), "items", items));
			p.addProperty("payId", "GZ" + month.replace("-", "") + str(p, "id"));
			return ok(obj("wagePayoffDetail", detail(store, p, r.user)));
		});
		server.on("payoff/subcontr/detail", r -> {
			JsonObject p = store.byId("payoffs", r.get("processId"));
			return involved(p, r.user) ? ok(obj("wagePayoffDetail", detail(store, p, r.user))) : fail(2203, "工资单不存在");
		});
		server.on("payoff/subcontr/detail/temp", r -> {
			JsonObject p = store.byId("payoffs", r.get("processId"));
			if (!mine(p, r.user)) {
				return fail(2204, "该工资单不能修改");
			}
			setAmounts(p, r.get("payoffDetail"));
			return ok("暂存成功", null);
		});
		// the maker pays his own payoff offline; 2211: paid, but less than was open
		server.on("payoff/subcontr/detail/pay", r -> {
			JsonObject p = store.byId("payoffs", r.get("processId"));
			if (!mine(p, r.user)) {
				return fail(2204, "该工资单不能发放");
			}
			setAmounts(p, r.get("payoffDetail"));
			double open = pay(p, "线下付款");
			return open > 0 ? answer(2211, "发放成功，尚有" + money(open) + "元未发放", null) : ok("发放成功", null);
		});
		server.on("payoff/subcontr/detail/del", r -> {
			JsonObject p = store.byId("payoffs", r.get("processId"));
			if (!mine(p, r.user)) {
				return fail(2204, "该工资单不能删除");
			}
			store.table("payoffs").remove(p);
			return ok("删除成功", null);
		});
		// who may pay for the account's sub-project: the owners of the sub-projects above it
		server.on("payoff/subcontr/detail/payment/user", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : payers(store, subProject(store, r.user, r.get("projectId")), r.user)) {
				list.add(obj("contractName", str(a, "contractName"), "subcontractorId", str(a, "id"), "companyType",
						str(a, "companyType")));
			}
			return ok(obj("list", list));
		});
		server.on("payoff/subcontr/detail/payment/apply", r -> {
			JsonObject payer = store.byId("accounts", r.get("subcontractorId"));
			List<JsonObject> ps = payoffs(store, r);
			for (JsonObject p : ps) {
				if (!mine(p, r.user) || !payers(store, store.byId("projects", str(p, "subProjectId")), r.user).contains(payer)) {
					return fail(2205, "不能请该方代付");
				}
			}
			for (JsonObject p : ps) {
				p.addProperty("payerId", str(payer, "id"));
				p.addProperty("applyState", "01");
			}
			return ok("已申请" + str(payer, "contractName") + "代付", null);
		});
		// the payer pays or refuses payoffs asked of him
		server.on("payoff/subcontr/detail/payment/pay", r -> {
			List<JsonObject> ps = askedOf(store, r);
			if (ps == null) {
				return fail(2206, "没有请您代付的该工资单");
			}
			for (JsonObject p : ps) {
				pay(p, "代付（线下付款）");
			}
			return ok("发放成功", null);
		});
		server.on("payoff/subcontr/detail/payment/refuse", r -> {
			List<JsonObject> ps = askedOf(store, r);
			if (ps == null) {
				return fail(2206, "没有请您代付的该工资单");
			}
			for (JsonObject p : ps) {
				p.addProperty("payerId", str(p, "managerId"));
				p.addProperty("applyState", "03");
			}
			return ok("驳回成功", null);
		});
		server.on("payoff/subcontr/detail/email", r -> {
			List<JsonObject> ps = payoffs(store, r);
			for (JsonObject p : ps) {
				if (!involved(p, r.user)) {
					return fail(2203, "工资单不存在");
				}
			}
			for (JsonObject p : ps) {
				StringBuilder mail = new StringBuilder("mail to " + str(r.user, "contractEmail") + ": 工资单" + str(p, "payId")
						+ " " + str(p, "projectName") + " " + str(p, "month") + " " + stateName(store, p) + " 合计"
						+ money(total(p)) + "元");
				for (JsonElement e : p.getAsJsonArray("items")) {
					mail.append("; ").append(str(e.getAsJsonObject(), "workerName")).append(" ")
							.append(str(e.getAsJsonObject(), "payAmt")).append("元");
				}
				store.log(mail.toString());
			}
			return ok("发送成功", null);
		});

		// the claim periods of a project that the account launched or claims in: open ones, then paid ones
		server.on("apply/list", r -> {
			JsonArray open = new JsonArray();
			JsonArray closed = new JsonArray();
			for (JsonObject c : store.table("claims")) {
				boolean ofProject = str(c, "projectId").equals(r.get("projectId"));
				for (JsonElement s : c.getAsJsonArray("subs")) {
					ofProject |= str(s.getAsJsonObject(), "subProjectId").equals(r.get("projectId"));
				}
				if (ofProject && claimsIn(c, r.user)) {
					(str(c, "state").equals("02") ? closed : open).add(obj("launchId", str(c, "id"), "projectName",
							str(c, "projectName"), "startMonth", str(c, "startMonth"), "endMonth", str(c, "endMonth"),
							"state", str(c, "state")));
				}
			}
			return ok(obj("list", open, "closedList", closed));
		});
		// one period: each sub-contractor's claim with his workers' wages and what they were paid
		server.on("apply/detail/item", r -> {
			JsonObject c = store.byId("claims", r.get("launchId"));
			if (c == null || !claimsIn(c, r.user)) {
				return fail(2301, "申报不存在");
			}
			JsonArray list = new JsonArray();
			double sum = 0;
			for (JsonElement e : c.getAsJsonArray("subs")) {
				JsonObject sub = e.getAsJsonObject();
				double[] t = new double[3];
				for (JsonElement w : workers(store, c, sub)) {
					t[0] += num(w.getAsJsonObject(), "wages");
					t[1] += num(w.getAsJsonObject(), "haspay");
					t[2] += num(w.getAsJsonObject(), "applyAmt");
				}
				sum += t[2];
				list.add(obj("launchId", str(c, "id"), "subcontractorId", str(sub, "subcontractorId"), "subcontractorName",
						name(store, str(sub, "subcontractorId")), "wages", money(t[0]), "haspay", money(t[1]),
						"applyAmt", money(t[2]), "state", str(sub, "state")));
			}
			return ok(claimHead(c, "", sum, str(c, "state"), list));
		});
		// one sub-contractor's claim in a period, per worker
		server.on("apply/detail", r -> {
			JsonObject c = store.byId("claims", r.get("launchId"));
			JsonObject sub = claim(c, r.get("subcontractorId"));
			if (sub == null || !claimsIn(c, r.user)) {
				return fail(2301, "申报不存在");
			}
			JsonArray list = workers(store, c, sub);
			double sum = 0;
			for (JsonElement w : list) {
				sum += num(w.getAsJsonObject(), "applyAmt");
			}
			return ok(claimHead(c, name(store, str(sub, "subcontractorId")), sum, str(sub, "state"), list));
		});
		// the claimant keeps his workers' amounts while his claim is to submit or refused
		server.on("apply/detail/save", r -> {
			JsonObject sub = claim(store.byId("claims", r.get("launchId")), r.get("subcontractorId"));
			if (sub == null || !str(sub, "subcontractorId").equals(str(r.user, "id"))
					|| !(str(sub, "state").equals("00") || str(sub, "state").equals("03"))) {
				return fail(2302, "该申报不能修改");
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : JsonParser.parseString(r.get("workers")).getAsJsonArray()) {
				items.add(obj("workerId", str(e.getAsJsonObject(), "workerId"), "applyAmt",
						money(num(e.getAsJsonObject(), "applyAmt"))));
			}
			sub.add("items", items);
			return ok("保存成功", null);
		});
		// the owner of a period refuses a submitted claim of a sub-contractor while the period is not submitted
		server.on("apply/detail/refuse", r -> {
			JsonObject c = store.byId("claims", r.get("launchId"));
			JsonObject sub = claim(c, r.get("subcontractorId"));
			if (sub == null || !str(c, "ownerId").equals(str(r.user, "id")) || !str(sub, "state").equals("01")
					|| str(c, "state").equals("01") || str(c, "state").equals("02")) {
				return fail(2303, "该申报不能驳回");
			}
			sub.addProperty("state", "03");
			return ok("驳回成功", null);
		});
	}

	/** The payoff's maker or its payer. */
	private static boolean involved(JsonObject p, JsonObject user) {
		String me = str(user, "id");
		return p != null && !me.isEmpty() && (str(p, "managerId").equals(me) || str(p, "payerId").equals(me));
	}

	/** Pending, made by the account and not asked of anyone else: he may change, pay or delete it. */
	private static boolean mine(JsonObject p, JsonObject user) {
		return p != null && str(p, "state").equals("01") && str(p, "managerId").equals(str(user, "id"))
				&& str(p, "payerId").equals(str(p, "managerId"));
	}

	/** The payoffs that processIds names, if all are pending and asked of the account; else null. */
	private static List<JsonObject> askedOf(Store store, StandInServer.Request r) {
		List<JsonObject> ps = payoffs(store, r);
		for (JsonObject p : ps) {
			if (!str(p, "state").equals("01") || !str(p, "payerId").equals(str(r.user, "id"))
					|| str(p, "managerId").equals(str(r.user, "id"))) {
				return null;
			}
		}
		return ps.isEmpty() ? null : ps;
	}

	/** The payoffs of the processIds parameter, a JSON array of ids. */
	private static List<JsonObject> payoffs(Store store, StandInServer.Request r) {
		List<JsonObject> ps = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(r.get("processIds")).getAsJsonArray()) {
			JsonObject p = store.byId("payoffs", e.isJsonNull() ? "" : e.getAsString());
			if (p != null) {
				ps.add(p);
			}
		}
		return ps;
	}

	/** The account's sub-project that the parameter names by its id or its projectId, or null. */
	private static JsonObject subProject(Store store, JsonObject user, String projectId) {
		for (JsonObject s : store.where("projects", "ownerId", str(user, "id"))) {
			if (str(s, "id").equals(projectId) || str(s, "projectId").equals(projectId)) {
				return s;
			}
		}
		return null;
	}

	/** The owners of the sub-projects above this one, but the account. */
	private static List<JsonObject> payers(Store store, JsonObject sub, JsonObject user) {
		List<JsonObject> payers = new ArrayList<JsonObject>();
		for (JsonObject s = sub; s != null; s = store.byId("projects", str(s, "parentId"))) {
			JsonObject owner = store.byId("accounts", str(s, "ownerId"));
			if (s != sub && owner != null && !str(owner, "id").equals(str(user, "id")) && !payers.contains(owner)) {
				payers.add(owner);
			}
		}
		return payers;
	}

	/** The payoff's lines as NewSalaryDetailActivity reads them; haspay, payingAmt and nopay leave this payoff out. */
	private static JsonObject detail(Store store, JsonObject p, JsonObject user) {
		String sub = str(p, "subProjectId");
		String month = str(p, "month");
		JsonArray lines = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			double wages = earned(store, sub, str(item, "workerId"), month, month)[0];
			double[] paid = paid(store, p, sub, str(item, "workerId"), month, month);
			lines.add(obj("workerId", str(item, "workerId"), "name", str(item, "workerName"), "attendanceDays",
					str(item, "days"), "wages", money(wages), "haspay", money(paid[0]), "payingAmt", money(paid[1]),
					"nopay", money(wages - paid[0] - paid[1]), "payAmt", str(item, "payAmt")));
		}
		JsonObject parent = store.byId("projects", str(store.byId("projects", sub), "parentId"));
		return obj("processId", str(p, "id"), "payId", str(p, "payId"), "subcontractorName", name(store, str(p, "managerId")),
				"payStyle", str(p, "payStyle").isEmpty() ? null : str(p, "payStyle"), "parentSubcontractorName",
				parent == null ? null : name(store, str(parent, "ownerId")), "applyState", str(p, "applyState"),
				"applyStateName", stateName(store, p), "payMonth", month, "payDate", str(p, "payDate"), "projectName",
				str(p, "projectName"), "payoffAmt", money(total(p)), "isDel", mine(p, user) ? 1 : 0, "attMonthList", lines);
	}

	private static String stateName(Store store, JsonObject p) {
		if (str(p, "state").equals("02")) {
			return "已发放";
		}
		return str(p, "applyState").equals("01") ? "待" + name(store, str(p, "payerId")) + "代付"
				: str(p, "applyState").equals("03") ? "代付被驳回" : "待发放";
	}

	/** Takes the amounts of a JSON array of {workerId, payAmt}. */
	private static void setAmounts(JsonObject p, String json) {
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			for (JsonElement item : p.getAsJsonArray("items")) {
				if (str(item.getAsJsonObject(), "workerId").equals(str(e.getAsJsonObject(), "workerId"))) {
					item.getAsJsonObject().addProperty("payAmt", money(num(e.getAsJsonObject(), "payAmt")));
				}
			}
		}
	}

	/** Pays each item its amount; gives what stays open of what the payoff was made for. */
	private static double pay(JsonObject p, String style) {
		double open = 0;
		for (JsonElement e : p.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			item.addProperty("actualPay", str(item, "payAmt"));
			open += Math.max(0, num(item, "shouldPay") - num(item, "payAmt"));
		}
		p.addProperty("state", "02");
		p.addProperty("payStyle", style);
		p.addProperty("payDate", LocalDate.now().toString());
		return open;
	}

	private static double total(JsonObject p) {
		double sum = 0;
		for (JsonElement e : p.getAsJsonArray("items")) {
			sum += num(e.getAsJsonObject(), "payAmt");
		}
		return sum;
	}

	/** A worker's confirmed wage on a sub-project in the months from..to, and his days of it. */
	private static double[] earned(Store store, String sub, String workerId, String from, String to) {
		double wage = 0;
		Set<String> days = new LinkedHashSet<String>();
		for (JsonObject s : store.where("signs", "workerId", workerId)) {
			String month = str(s, "date").substring(0, 7);
			if (str(s, "state").equals("3") && str(s, "subProjectId").equals(sub) && month.compareTo(from) >= 0
					&& month.compareTo(to) <= 0) {
				wage += num(s, "confirmedWage");
				days.add(str(s, "date"));
			}
		}
		return new double[] { wage, days.size() };
	}

	/** What the other payoffs of a sub-project in the months from..to paid a worker, and hold pending for him. */
	private static double[] paid(Store store, JsonObject skip, String sub, String workerId, String from, String to) {
		double[] paid = new double[2];
		for (JsonObject p : store.where("payoffs", "subProjectId", sub)) {
			if (p != skip && str(p, "month").compareTo(from) >= 0 && str(p, "month").compareTo(to) <= 0) {
				for (JsonElement e : p.getAsJsonArray("items")) {
					if (str(e.getAsJsonObject(), "workerId").equals(workerId)) {
						boolean done = str(p, "state").equals("02");
						paid[done ? 0 : 1] += num(e.getAsJsonObject(), done ? "actualPay" : "payAmt");
					}
				}
			}
		}
		return paid;
	}

	/** The launcher of the period or one who claims in it. */
	private static boolean claimsIn(JsonObject c, JsonObject user) {
		return str(c, "ownerId").equals(str(user, "id")) || claim(c, str(user, "id")) != null;
	}

	private static JsonObject claim(JsonObject c, String subcontractorId) {
		for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("subs")) {
			if (str(e.getAsJsonObject(), "subcontractorId").equals(subcontractorId) && !subcontractorId.isEmpty()) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The claimant's workers with their wages and pay in the period and the amounts claimed for them. */
	private static JsonArray workers(Store store, JsonObject c, JsonObject sub) {
		JsonArray list = new JsonArray();
		for (JsonObject w : store.where("workers", "managerId", str(sub, "subcontractorId"))) {
			if (str(w, "state").equals("1")) {
				String from = str(c, "startMonth");
				String to = str(c, "endMonth");
				String applyAmt = "0";
				for (JsonElement e : sub.getAsJsonArray("items")) {
					if (str(e.getAsJsonObject(), "workerId").equals(str(w, "id"))) {
						applyAmt = str(e.getAsJsonObject(), "applyAmt");
					}
				}
				list.add(obj("workerId", str(w, "id"), "name", str(w, "name"), "wages",
						money(earned(store, str(sub, "subProjectId"), str(w, "id"), from, to)[0]), "haspay",
						money(paid(store, null, str(sub, "subProjectId"), str(w, "id"), from, to)[0]), "applyAmt", applyAmt));
			}
		}
		return list;
	}

	private static JsonObject claimHead(JsonObject c, String subcontractorName, double applyAmt, String state, JsonArray list) {
		return obj("projectName", str(c, "projectName"), "startMonth", str(c, "startMonth"), "endMonth",
				str(c, "endMonth"), "subcontractorName", subcontractorName, "applyAmt", money(applyAmt), "state", state,
				"list", list);
	}

	private static String name(Store store, String accountId) {
		return str(store.byId("accounts", accountId), "contractName");
	}
}
