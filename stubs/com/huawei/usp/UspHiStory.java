// Stand-in for the native engine's story module (com.huawei.usp.UspHiStory): requests (JSON body, tag 3) are answered
// through UspRestModule: a published story gets a new topic id and its creation time and is kept, a published comment
// its id (a new one when it has none) and creation time, a query for a user's stories (getUserStory,
// viewStoryByAccountId) gets the kept stories of its queryAccountId, a has-story query for each of its queryAccounts
// whether it has kept stories, how many and the latest one's topic id, a file upload one output file per input file
// as UspHiMts gives them; other requests get their body back.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.UUID;

public class UspHiStory extends UspHiModule {
    public static final int PID = 164;

    private static final int TYPE_UPLOAD_FILE = 0;
    private static final int TYPE_PUBLISH = 1;
    private static final int TYPE_GET_USER_STORY = 3;
    private static final int TYPE_PUBLISH_COMMENT = 6;
    private static final int TYPE_QUERY_ACCOUNT_HAS_STORY = 18;
    private static final int TYPE_VIEW_STORY_BY_ACCOUNT_ID = 19;

    /** Published stories, as a story query answers them. */
    private static final JsonArray STORIES = new JsonArray();

    private UspHiStory() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiStory::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        JsonObject body = UspHiMts.parseObject(request.getString(UspRestModule.TAG_BODY));
        JsonObject data = body;
        if (request.getMsg() == TYPE_PUBLISH) {
            data = new JsonObject();
            data.addProperty("topicId", UUID.randomUUID().toString());
            data.addProperty("createTime", System.currentTimeMillis());
            keepStory(body, data);
        } else if (request.getMsg() == TYPE_GET_USER_STORY || request.getMsg() == TYPE_VIEW_STORY_BY_ACCOUNT_ID) {
            data = new JsonObject();
            data.addProperty("currentTime", System.currentTimeMillis());
            JsonArray stories = new JsonArray();
            synchronized (STORIES) {
                for (JsonElement story : STORIES) {
                    if (Objects.equals(story.getAsJsonObject().get("accountId"), body.get("queryAccountId"))) {
                        stories.add(story);
                    }
                }
            }
            data.add("storyInfoList", stories);
        } else if (request.getMsg() == TYPE_PUBLISH_COMMENT) {
            data = new JsonObject();
            String commentsId = UspHiMts.string(body, "commentsId");
            data.addProperty("commentsId", commentsId != null ? commentsId : UUID.randomUUID().toString());
            data.addProperty("createTime", System.currentTimeMillis());
        } else if (request.getMsg() == TYPE_QUERY_ACCOUNT_HAS_STORY) {
            JsonArray accounts = new JsonArray();
            for (JsonElement account : UspHiMts.array(body, "queryAccounts")) {
                accounts.add(storySummary(account));
            }
            data = new JsonObject();
            data.add("accountsToStoryList", accounts);
        } else if (request.getMsg() == TYPE_UPLOAD_FILE) {
            data = UspHiMts.uploadAnswer(body, "suffix");
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
    }

    /** Whether the account has kept stories, how many, and the latest one's topic id. */
    private static JsonObject storySummary(JsonElement account) {
        int count = 0;
        JsonElement latestTopicId = null;
        synchronized (STORIES) {
            for (JsonElement story : STORIES) {
                if (Objects.equals(story.getAsJsonObject().get("accountId"), account)) {
                    count++;
                    latestTopicId = story.getAsJsonObject().get("topicId");
                }
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("accountId", account);
        summary.addProperty("hasStory", count > 0 ? 1 : 0);
        summary.add("latestTopicId", latestTopicId);
        summary.addProperty("storyCount", count);
        return summary;
    }

    /** The published story under its new topic id and time; the request's extraContents are its extrasContents. */
    private static void keepStory(JsonObject request, JsonObject answer) {
        JsonObject story = request.deepCopy();
        story.remove("mediaIdList");
        story.add("extrasContents", story.remove("extraContents"));
        story.add("topicId", answer.get("topicId"));
        story.add("createTime", answer.get("createTime"));
        synchronized (STORIES) {
            STORIES.add(story);
        }
    }
}
