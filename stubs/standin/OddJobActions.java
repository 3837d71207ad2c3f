package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stand-in server actions for odd jobs (issue 8). An "oddjobs" row: publisherId (the account that
 * published it), projectId, workType, workNum, startDate, endDate, createTime, pay, workRequire.
 */
class OddJobActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		server.on("subproject/oddjob/list", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonObject job : store.where("oddjobs", "publisherId", str(r.user, "id"))) {
				JsonObject project = project(store, str(job, "projectId"));
				JsonObject o = job.deepCopy();
				o.addProperty("jobId", str(job, "id"));
				o.addProperty("projectName", str(project, "projectName"));
				o.addProperty("address", str(project, "address"));
				list.add(o);
			}
			return ok(obj("acceptList", list));
		});
		server.on("subproject/oddjob/add", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			JsonObject project = project(store, r.get("projectId"));
			String me = str(r.user, "id");
			if (project == null || !(str(project, "ownerId").equals(me) || str(project, "managerId").equals(me))) {
				return fail(899, "项目不存在");
			}
			if (r.get("startDate").compareTo(r.get("endDate")) > 0) {
				return fail(899, "结束日期不能早于开始日期");
			}
			JsonObject job = obj("publisherId", me, "createTime", LocalDate.now().toString());
			for (String key : new String[] { "projectId", "workType", "workNum", "startDate", "endDate", "pay", "workRequire" }) {
				job.addProperty(key, r.get(key));
			}
			store.insert("oddjobs", job);
			return ok("发布成功", obj("jobId", str(job, "id")));
		});
	}

	/** The first contract of the project (projectId). */
	private static JsonObject project(Store store, String projectId) {
		for (JsonObject p : store.where("projects", "projectId", projectId)) {
			return p;
		}
		return null;
	}
}
