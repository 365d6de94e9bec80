package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the readiness gates ask besides the capital host (part of the LoopbackServer stand-in):
 * the feature switches (jrm app/btnControl, seed "btnControl"), the real-name status
 * (clientInterface.do getAuthenticStatus: CODE "2" verified, "0" not yet) and the risk
 * questionnaire on contentweb: how often the user took it (0 = never), the level it gave
 * ("riskProfiles", by userId) and the answers the questionnaire page posts (A..D per question;
 * every question answered, the mean answer picks one of the seed's "riskSurvey" levels). OutputResult
 * replies. Also the help host's plain pages: the questionnaire form, the help center (by category, or
 * all of it on the H5 page) and the T-coin about page.
 */
public class ReadinessEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "app/btnControl", r -> Envelopes.output(state.object("btnControl")));
        server.rpc("getAuthenticStatus", r -> CapitalEndpoints.user(r, () -> {
            JsonObject out = new JsonObject();
            out.addProperty("CODE", CapitalEndpoints.opened(state, r.user) ? "2" : "0");
            out.add("URL", state.object("depositoryPages").get("realName"));
            return Envelopes.output(out);
        }));
        String c = "proxy/contentweb/u/";
        server.route("GET", c + "riskSurvey/frequency", r -> CapitalEndpoints.user(r, () -> {
            JsonObject profile = state.find("riskProfiles", "userId", r.user.get("id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("frequency", profile == null ? 0 : profile.get("surveys").getAsInt());
            out.addProperty("state", profile == null ? 0 : 1);
            out.add("url", state.object("riskSurvey").get("url"));
            return Envelopes.output(out);
        }));
        server.route("GET", c + "riskLevel", r -> CapitalEndpoints.user(r, () -> {
            JsonObject out = new JsonObject();
            out.addProperty("levelName", DepositoryEndpoints.text(state.find("riskProfiles", "userId", r.user.get("id").getAsString()), "levelName"));
            return Envelopes.output(out);
        }));
        server.route("POST", c + "riskSurvey", r -> CapitalEndpoints.user(r, () -> survey(state, r)));
        // the help host's pages: the questionnaire, the help center ("helpQuestions" by category), the T-coin about page
        server.route("GET", "app/riskSurvey", r -> surveyPage(state));
        server.route("GET", "app/helpCenter/index/{category}", r -> help(state, r.param("category")));
        // the help center's H5 page: every entry (the link's #id= is read by the page, not sent)
        server.route("GET", "helpCenter/help_center_h5", r -> help(state, null));
        server.route("GET", "app/helpCenter/tcoin", r -> {
            JsonObject rules = state.object("tcoinRules");
            return page(200, "关于T币", "<p>" + rules.get("description").getAsString() + "</p><p>有效期：获得后" + rules.get("validMonths").getAsInt() + "个月</p>");
        });
    }

    /** The help entries of a category ("helpQuestions"), or all of them. */
    static LoopbackServer.Reply help(ServerState state, String category) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : state.list("helpQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (category == null || DepositoryEndpoints.text(q, "category").equals(category)) {
                body.append("<h4>").append(q.get("question").getAsString()).append("</h4><p>").append(q.get("answer").getAsString()).append("</p>");
            }
        }
        return body.length() == 0 ? page(404, "帮助中心", "<p>页面不存在</p>") : page(200, "常见问题", body.toString());
    }

    static LoopbackServer.Reply page(int status, String title, String body) {
        return LoopbackServer.Reply.status(status, "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>")
                .header("Content-Type", "text/html; charset=utf-8");
    }

    /** The questionnaire: one choice A..D a question (q1, q2, ...), posted to proxy/contentweb/u/riskSurvey. */
    static LoopbackServer.Reply surveyPage(ServerState state) {
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/proxy/contentweb/u/riskSurvey\">");
        JsonArray questions = state.object("riskSurvey").getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            form.append("<p>").append(i + 1).append(". ").append(q.get("title").getAsString()).append("</p>");
            JsonArray options = q.getAsJsonArray("options");
            for (int o = 0; o < options.size(); o++) {
                form.append("<label><input type=\"radio\" name=\"q").append(i + 1).append("\" value=\"").append((char) ('A' + o))
                        .append("\">").append(options.get(o).getAsString()).append("</label>");
            }
        }
        return page(200, "风险评估", form.append("<button type=\"submit\">提交</button></form>").toString());
    }

    static LoopbackServer.Reply survey(ServerState state, LoopbackServer.Request r) {
        int questions = state.object("riskSurvey").getAsJsonArray("questions").size();
        StringBuilder posted = new StringBuilder(String.valueOf(r.param("answers")));
        if (r.param("answers") == null) { // the questionnaire page's form: q1, q2, ... (a missing one reads "null")
            posted.setLength(0);
            for (int i = 1; i <= questions; i++) posted.append(r.param("q" + i));
        }
        String answers = posted.toString().replace(",", "").toUpperCase();
        if (!answers.matches("[A-D]{" + questions + "}")) return Envelopes.outputError("519001", "请回答全部问题");
        int score = 0;
        for (char a : answers.toCharArray()) score += a - 'A';
        JsonArray levels = state.object("riskSurvey").getAsJsonArray("levels");
        String level = levels.get(score * (levels.size() - 1) / (3 * answers.length())).getAsString();
        JsonObject profile = state.find("riskProfiles", "userId", r.user.get("id").getAsString());
        if (profile == null) {
            profile = new JsonObject();
            profile.add("userId", r.user.get("id"));
            profile.addProperty("surveys", 0);
            state.list("riskProfiles").add(profile);
        }
        profile.addProperty("surveys", profile.get("surveys").getAsInt() + 1);
        profile.addProperty("levelName", level);
        JsonObject out = new JsonObject();
        out.addProperty("levelName", level);
        return Envelopes.output(out);
    }
}
