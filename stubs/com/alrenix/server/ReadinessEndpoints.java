package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * What the readiness gates ask besides the capital host (part of the LoopbackServer stand-in):
 * the feature switches (jrm app/btnControl, seed "btnControl"), the real-name status
 * (clientInterface.do getAuthenticStatus: CODE "2" verified, "0" not yet) and the risk
 * questionnaire on contentweb: how often the user took it (0 = never), the level it gave
 * ("riskProfiles", by userId) and the answers the questionnaire page posts (A..D per question;
 * the mean answer picks one of the seed's "riskSurvey" levels). OutputResult replies.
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
    }

    static LoopbackServer.Reply survey(ServerState state, LoopbackServer.Request r) {
        String answers = String.valueOf(r.param("answers")).replace(",", "").toUpperCase();
        if (!answers.matches("[A-D]+")) return Envelopes.outputError("519001", "请回答全部问题");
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
