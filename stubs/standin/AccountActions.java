package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server actions for sign-in, registration, verification codes and password reset (issue 2).
 * Accounts are rows of "accounts": account, password (as typed), roleId ("3" project manager,
 * "2" company), contractName, contractPhone, contractEmail, idNumber, sex, companyName,
 * organizationCode, companyType ("01" natural person, "02" legal entity).
 */
class AccountActions implements Actions {
	/** How long a verification code stays good. */
	static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
	private final Map<String, Long> codeTimes = new HashMap<String, Long>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	@Override
	public void register(StandInServer server, Store store) {
		server.on("subcontractor/login", r -> {
			JsonObject a = account(store, r.get("username"), r.get("roleId"));
			if (a == null) {
				return fail(801, "账号不存在");
			}
			if (!str(a, "password").equals(decode(r.get("password")))) {
				return fail(802, "密码错误");
			}
			StandInServer.signIn(r, a);
			return ok("登录成功", obj("userId", str(a, "id")));
		});
		server.on("subcontractor/register/getVerCode", r -> sendCode(store, r.get("phone"), "3", true));
		server.on("company/register/getVerCode", r -> sendCode(store, r.get("phone"), "2", true));
		server.on("subcontractor/forget/getVerCode", r -> sendCode(store, r.get("phone"), null, false));
		server.on("subcontractor/register", r -> registerAccount(store, r, "3"));
		server.on("company/register", r -> registerAccount(store, r, "2"));
		server.on("subcontractor/forget/update", r -> {
			String phone = r.get("phone");
			JsonObject a = byPhone(store, phone, "1".equals(r.get("roleType")) ? "3" : "2");
			if (a == null) {
				return fail(877, "手机号不存在");
			}
			JsonObject bad = checkCode(phone, r.get("verCode"));
			if (bad != null) {
				return bad;
			}
			String password = decode(r.get("password"));
			if (!password.equals(decode(r.get("confirmPassword")))) {
				return fail(878, "两次输入密码不一致");
			}
			a.addProperty("password", password);
			codes.remove(phone);
			return ok("修改成功", null);
		});
	}

	private JsonObject sendCode(Store store, String phone, String roleId, boolean forRegister) {
		if (!phone.matches("1\\d{10}")) {
			return fail(871, "手机号格式不正确");
		}
		if (forRegister && byPhone(store, phone, roleId) != null) {
			return fail(873, "手机号已被注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		codeTimes.put(phone, System.currentTimeMillis());
		store.log("SMS to " + phone + ": verification code " + code);
		return ok("发送成功", null);
	}

	/** null when the code is the one last sent to the phone and still good, else the answer that says why. */
	private JsonObject checkCode(String phone, String code) {
		if (!code.equals(codes.get(phone))) {
			return fail(910, "验证码不正确");
		}
		if (System.currentTimeMillis() - codeTimes.get(phone) > CODE_LIFETIME_MS) {
			return fail(912, "验证码失效");
		}
		return null;
	}

	private JsonObject registerAccount(Store store, StandInServer.Request r, String roleId) {
		String phone = r.get("contractPhone");
		JsonObject bad = checkCode(phone, r.get("verCode"));
		if (bad != null) {
			return bad;
		}
		if (account(store, r.get("account"), roleId) != null) {
			return fail(911, "账号已存在");
		}
		JsonObject a = new JsonObject();
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (!p.getKey().equals("verCode")) {
				a.addProperty(p.getKey(), p.getValue());
			}
		}
		a.addProperty("roleId", roleId);
		a.addProperty("companyType", "3".equals(roleId) ? "01" : "02");
		store.insert("accounts", a);
		codes.remove(phone);
		return ok("注册成功", obj("userId", str(a, "id")));
	}

	static JsonObject account(Store store, String name, String roleId) {
		for (JsonObject a : store.where("accounts", "account", name)) {
			if (str(a, "roleId").equals(roleId)) {
				return a;
			}
		}
		return null;
	}

	private static JsonObject byPhone(Store store, String phone, String roleId) {
		for (JsonObject a : store.where("accounts", "contractPhone", phone)) {
			if (roleId == null || str(a, "roleId").equals(roleId)) {
				return a;
			}
		}
		return null;
	}

	/** The password as typed, from the Base64 that the app sends. */
	static String decode(String base64) {
		try {
			return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "\u0000" + base64;
		}
	}
}
