// Stand-in for the app's API server (test use only): home feed, news, Q&A community, experts, comments.
package com.solvero.stubserver;

import static com.solvero.stubserver.ApiServer.Auth.ANY;
import static com.solvero.stubserver.ApiServer.Auth.USER;
import static com.solvero.stubserver.ApiServer.fail;
import static com.solvero.stubserver.ApiServer.m;
import static com.solvero.stubserver.ApiServer.page;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CommunityRoutes {
    private CommunityRoutes() { }

    static void register(ApiServer s) {
        Data d = s.data;

        s.on("System/clcwAppIndex", ANY, r -> {
            List<Object> bull = new ArrayList<>(), life = new ArrayList<>(), qs = new ArrayList<>();
            for (Data.BbsArticle a : bbsSorted(d)) if (bull.size() < 3) bull.add(bbsJson(s, a));
            for (Data.NewsArticle a : newsSorted(d, null, null)) if (life.size() < 4) life.add(newsJson(s, a));
            for (Data.Question q : questionsWhere(d, q -> q.status == 1, latest())) if (qs.size() < 3) qs.add(pair(s, q, null));
            return m("banner", d.array("banners"), "bull_daily", bull, "car_life", life, "question_list", qs);
        });

        // news
        s.on("article/getArticleList", ANY, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.NewsArticle a : newsSorted(d, r.str("category_id"), r.str("child_id"))) list.add(newsJson(s, a));
            return page(r, list, 10);
        });

        // comments (1 news article, 2 bbs article)
        for (int kind = 1; kind <= 2; kind++) {
            final int k = kind;
            String area = kind == 1 ? "Article/" : "Question/";
            s.on(area + "getArticleCommentList", ANY, r -> {
                String id = article(d, k, r.need("article_id", "文章"));
                List<Object> list = new ArrayList<>();
                for (Data.Comment c : d.comments) {
                    if (c.kind == k && c.article_id.equals(id)) {
                        Map<String, Object> row = d.person(c.user_id);
                        row.putAll(m("comment_id", c.comment_id, "article_id", c.article_id, "content", c.content, "create_time", c.create_time));
                        list.add(0, row);
                    }
                }
                return page(r, list, 20);
            });
            s.on(area + "submitArticleComment", USER, r -> {
                String id = article(d, k, r.need("article_id", "文章"));
                String content = r.need("content", "评论内容");
                if (content.length() > 300) throw fail(100001, "评论最多300字");
                Data.Comment c = new Data.Comment();
                c.comment_id = d.id();
                c.kind = k;
                c.article_id = id;
                c.user_id = r.user.uid;
                c.content = content;
                c.create_time = Data.now();
                d.comments.add(c);
                r.msg = "评论成功";
                return null;
            });
            s.on(area + "getArticleCommentCount", ANY, r -> m("count", commentCount(d, k, article(d, k, r.need("article_id", "文章")))));
        }
        // report_type: where the comment is, 1 a news article, 2 a bbs article (Comment.floor)
        s.on("Article/submitArticleReport", USER, r -> {
            int kind = r.integer("report_type", 1);
            String id = article(d, kind, r.need("article_id", "文章")), cid = r.need("comment_id", "评论");
            if (d.comments.stream().noneMatch(c -> c.kind == kind && c.article_id.equals(id) && c.comment_id.equals(cid))) {
                throw fail(200070, "评论不存在");
            }
            return report(d, r, "comment" + kind, id, cid);
        });

        // experts and ranking
        s.on("Question/index", ANY, r -> {
            List<Object> experts = new ArrayList<>();
            for (Data.Account a : experts(d)) if (experts.size() < 6) experts.add(expertJson(s, a));
            List<Map<String, Object>> ranking = ranking(s);
            return m("recommend", experts, "ranking", ranking.subList(0, Math.min(5, ranking.size())));
        });
        s.on("Question/getExpertList", ANY, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Account a : experts(d)) list.add(expertJson(s, a));
            return page(r, list, 20);
        });
        s.on("Question/getRankingList", ANY, r -> {
            List<Map<String, Object>> ranking = ranking(s);
            Map<String, Object> p = page(r, ranking, 20);
            // the app reads "user" on every reply and leaves out "您的排名" when it has no user_id
            p.put("user", m());
            if (r.user != null) {
                Map<String, Object> me = null;
                for (Map<String, Object> row : ranking) if (row.get("user_id").equals(r.user.uid)) me = row;
                if (me == null) {
                    me = rankJson(s, r.user, ranking.size() + 1);
                }
                p.put("user", me);
            }
            return p;
        });
        s.on("Question/getArticleList", ANY, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.BbsArticle a : bbsSorted(d)) list.add(bbsJson(s, a));
            return page(r, list, 10);
        });

        // question lists
        s.on("Question/getQuestionList", ANY, r -> {
            int type = r.integer("question_type", 0), topic = r.integer("activity_id", 0);
            Predicate<Data.Question> p = q -> q.status == 1 && (topic <= 0 || q.activity_id == topic);
            Comparator<Data.Question> order = latest();
            if (type == 1) p = p.and(q -> q.is_recommend == 1);
            if (type == 2) {
                p = p.and(q -> q.reward_score > 0);
                order = Comparator.comparingInt((Data.Question q) -> -q.reward_score).thenComparing(latest());
            }
            if (type == 3) p = p.and(q -> q.question_type == 2);
            List<Object> list = new ArrayList<>();
            for (Data.Question q : questionsWhere(d, p, order)) list.add(pair(s, q, null));
            return page(r, list, 10);
        });
        s.on("User/getQuestionList", USER, r -> {
            int type = r.integer("question_type", 0);
            List<Object> list = new ArrayList<>();
            for (Data.Question q : questionsWhere(d, q -> q.user_id.equals(r.user.uid), latest())) {
                boolean answered = !d.answersOf(q).isEmpty();
                if (type == 0 || (type == 1) == answered) list.add(pair(s, q, null));
            }
            return page(r, list, 10);
        });
        s.on("User/getAnswerList", USER, r -> {
            int type = r.integer("answer_type", 0);
            List<Object> list = new ArrayList<>();
            for (Data.Question q : questionsWhere(d, q -> true, latest())) {
                for (Data.Answer a : d.answersOf(q)) {
                    if (a.user_id.equals(r.user.uid) && (type == 0 || (type == 1) == a.accepted)) list.add(pair(s, q, a));
                }
            }
            return page(r, list, 10);
        });
        s.on("User/getExpertQuestionList", USER, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Question q : questionsWhere(d, q -> q.expert_id.equals(r.user.uid) && q.status == 1, latest())) {
                boolean mine = false;
                for (Data.Answer a : d.answersOf(q)) mine |= a.user_id.equals(r.user.uid);
                if (!mine) list.add(pair(s, q, null));
            }
            return page(r, list, 10);
        });

        // asking
        s.on("Question/getRewardPrice", ANY, r -> d.seed.get("question_fee").getAsDouble());
        s.on("Question/questionCategory", ANY, r -> d.array("question_categories"));
        s.on("Question/submitQuestion", USER, r -> {
            Data.Question q = newQuestion(s, r);
            q.reward_score = Math.max(0, r.integer("reward_score", 0));
            if (q.reward_score > r.user.score) throw fail(200090, "积分不足");
            r.user.score -= q.reward_score;
            d.questions.add(q);
            r.msg = "提问成功";
            return m("question_id", q.question_id);
        });
        s.on("Question/submitPayQuestion", USER, r -> {
            Data.Account expert = d.accounts.get(r.need("expert_id", "牛人"));
            if (expert == null || expert.is_expert != 1) throw fail(200070, "牛人不存在");
            if (expert == r.user) throw fail(100001, "不能向自己提问");
            double fee = d.seed.get("question_fee").getAsDouble();
            if (r.dbl("reward_price", 0) < fee) throw fail(100001, "付费金额不足" + Data.money(fee) + "元");
            Data.Question q = newQuestion(s, r);
            q.question_type = 2;
            q.expert_id = expert.uid;
            q.reward_price = Data.money(fee);
            q.status = 10;
            d.questions.add(q);
            r.msg = "提交成功，请支付";
            return m("question_id", q.question_id);
        });

        // answering
        s.on("Question/submitAnswer", USER, r -> {
            Data.Question q = d.question(r.need("question_id", "问题"));
            String content = r.need("content", "回答内容");
            if (q.status != 1) throw fail(200080, "该问题暂不能回答");
            if (q.user_id.equals(r.user.uid)) throw fail(200080, "不能回答自己的问题");
            if (q.question_type == 2 && !q.expert_id.equals(r.user.uid)) throw fail(200080, "付费问题只有被提问的牛人可以回答");
            for (Data.Answer a : d.answersOf(q)) if (a.user_id.equals(r.user.uid)) throw fail(200012, "您已回答过该问题");
            Data.Answer a = new Data.Answer();
            a.answer_id = d.id();
            a.question_id = q.question_id;
            a.user_id = r.user.uid;
            a.content = content;
            a.create_time = Data.now();
            d.answers.add(a);
            r.user.growth += 5;
            Data.Account asker = d.accounts.get(q.user_id);
            if (asker != null) d.notify(asker, "您的问题有了新回答", Data.displayName(r.user) + "：" + content);
            r.msg = "回答成功";
            return m("answer_id", a.answer_id);
        });
        s.on("Question/submitAppend", USER, r -> {
            Data.Question q = own(d, r);
            q.appends.add(r.need("content", "追问内容"));
            r.msg = "追问成功";
            return null;
        });
        s.on("Question/submitAccept", USER, r -> {
            Data.Answer a = d.answer(r.need("answer_id", "回答"));
            Data.Question q = d.question(String.valueOf(a.question_id));
            int type = r.integer("comment_type", 0);
            if (!q.user_id.equals(r.user.uid)) throw fail(200080, "只有提问者可以采纳");
            if (type < 1 || type > 3) throw fail(100001, "请选择评价");
            for (Data.Answer x : d.answersOf(q)) if (x.accepted) throw fail(200012, "该问题已采纳过答案");
            a.accepted = true;
            a.comment_type = type;
            a.comment = r.str("comment");
            Data.Account answerer = d.accounts.get(a.user_id);
            if (answerer != null) {
                answerer.score += q.reward_score;
                answerer.growth += 20;
                if (q.question_type == 2) d.walletChange(answerer, Double.parseDouble(q.reward_price), "付费问答收入", "问题" + q.question_id);
                d.notify(answerer, "您的回答被采纳", "获得" + q.reward_score + "积分。");
            }
            r.msg = "采纳成功";
            return null;
        });
        s.on("Question/submitRewardScore", USER, r -> {
            Data.Question q = own(d, r);
            int score = r.integer("reward_score", -1);
            for (Data.Answer x : d.answersOf(q)) if (x.accepted) throw fail(200080, "已采纳的问题不能追加悬赏");
            if (score <= q.reward_score) throw fail(100001, "悬赏只能增加");
            if (score - q.reward_score > r.user.score) throw fail(200090, "积分不足");
            r.user.score -= score - q.reward_score;
            q.reward_score = score;
            r.msg = "悬赏成功";
            return null;
        });
        s.on("Question/deleteQuestion", USER, r -> {
            Data.Question q = own(d, r);
            for (Data.Answer x : d.answersOf(q)) if (x.accepted) throw fail(200080, "已采纳的问题不能删除");
            r.user.score += q.reward_score;
            d.questions.remove(q);
            d.answers.removeIf(a -> a.question_id == q.question_id);
            r.msg = "删除成功";
            return null;
        });
        s.on("Question/submitReport", USER, r -> {
            Data.Question q = d.question(r.need("question_id", "问题"));
            if (r.integer("report_type", 1) == 2) d.answer(r.need("answer_id", "回答"));
            return report(d, r, "question", String.valueOf(q.question_id), r.str("answer_id"));
        });
    }

    // helpers

    private static Data.Question newQuestion(ApiServer s, ApiServer.Req r) {
        Data d = s.data;
        String content = r.need("content", "问题描述");
        if (content.length() < 5 || content.length() > 500) throw fail(100001, "问题描述为5-500字");
        Data.Question q = new Data.Question();
        q.question_id = Integer.parseInt(d.id());
        q.user_id = r.user.uid;
        q.content = content;
        q.brand_id = r.str("brand_id");
        q.category = r.str("category");
        q.activity_id = r.integer("activity_id", 0);
        q.create_time = Data.now();
        List<String> md5 = new ArrayList<>(r.all("md5[]"));
        if (md5.isEmpty()) md5.addAll(r.all("md5"));
        int i = 0;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            if (!f.getKey().matches("pic\\d+")) continue;
            if (i >= md5.size() || !md5.get(i).equalsIgnoreCase(Crypto.md5(f.getValue()))) throw fail(100001, "图片" + (i + 1) + "校验失败");
            String path = "/upload/q" + q.question_id + "_" + (++i) + ".jpg";
            d.uploads.put(path, f.getValue());
            q.images.add(d.root + path.substring(1));
        }
        return q;
    }

    private static Data.Question own(Data d, ApiServer.Req r) {
        Data.Question q = d.question(r.need("question_id", "问题"));
        if (!q.user_id.equals(r.user.uid)) throw fail(200080, "只能操作自己的问题");
        return q;
    }

    private static Object report(Data d, ApiServer.Req r, String what, String id, String sub) {
        String key = what + ":" + id + ":" + sub;
        for (Map<String, String> x : d.reports) {
            if (x.get("key").equals(key) && x.get("uid").equals(r.user.uid)) throw fail(200012, "您已举报过");
        }
        d.reports.add(Map.of("key", key, "uid", r.user.uid, "type", r.str("report_type"), "time", Data.now()));
        r.msg = "举报成功";
        return null;
    }

    private static Comparator<Data.Question> latest() {
        return Comparator.comparing((Data.Question q) -> q.create_time).reversed();
    }

    private static List<Data.Question> questionsWhere(Data d, Predicate<Data.Question> p, Comparator<Data.Question> order) {
        List<Data.Question> out = new ArrayList<>();
        for (Data.Question q : d.questions) if (p.test(q)) out.add(q);
        out.sort(order);
        return out;
    }

    /** {question, answer}: the given answer, else the accepted one, else the first. */
    static Map<String, Object> pair(ApiServer s, Data.Question q, Data.Answer shown) {
        Data d = s.data;
        List<Data.Answer> all = d.answersOf(q);
        if (shown == null) {
            for (Data.Answer a : all) if (a.accepted) shown = a;
            if (shown == null && !all.isEmpty()) shown = all.get(0);
        }
        Map<String, Object> question = d.person(q.user_id);
        question.putAll(m("question_id", q.question_id, "question_type", q.question_type, "reward_score", q.reward_score,
                "reward_price", q.reward_price, "answer_num", String.valueOf(all.size()), "brand_id", q.brand_id,
                "content", q.content, "is_top", String.valueOf(q.is_top), "is_image", q.images.isEmpty() ? 0 : 1,
                "images", q.images, "is_append", q.appends.isEmpty() ? "0" : "1",
                "is_accept", all.stream().anyMatch(a -> a.accepted) ? "1" : "0", "click", String.valueOf(q.click),
                "share", String.valueOf(q.share), "create_time", q.create_time, "expert_id", q.expert_id,
                "is_recommend", String.valueOf(q.is_recommend), "status", q.status,
                "question_url", s.h5Host() + "Question/detail?id=" + q.question_id));
        Map<String, Object> answer = shown == null ? m() : m("answer_id", shown.answer_id, "user_id", shown.user_id,
                "content", shown.content, "create_time", shown.create_time, "status", shown.status);
        return m("question", question, "answer", answer);
    }

    private static List<Data.NewsArticle> newsSorted(Data d, String category, String child) {
        List<Data.NewsArticle> out = new ArrayList<>();
        for (Data.NewsArticle a : d.news) {
            boolean featured = category == null || category.isEmpty();
            if ((featured || a.category_id.equals(category)) && (child == null || child.isEmpty() || a.child_id.equals(child))) out.add(a);
        }
        out.sort(Comparator.comparingInt((Data.NewsArticle a) -> -a.is_top).thenComparing(a -> a.publish_time, Comparator.reverseOrder()));
        return out;
    }

    static Map<String, Object> newsJson(ApiServer s, Data.NewsArticle a) {
        JsonObject cat = s.data.object("news_categories").getAsJsonObject(a.category_id);
        JsonObject children = cat == null ? new JsonObject() : cat.getAsJsonObject("children");
        return m("article_id", a.article_id, "category_id", a.category_id, "child_id", a.child_id,
                "article_title", a.article_title, "article_focus", a.article_focus, "article_thumb", a.article_thumb,
                "article_desc", a.article_desc, "author", a.author, "is_top", String.valueOf(a.is_top),
                "click", String.valueOf(a.click), "share", String.valueOf(a.share), "status", "1",
                "url", s.h5Host() + "Article/detail?id=" + a.article_id, "create_time", a.create_time,
                "category_name", cat == null ? "" : Data.str(cat, "name"), "child_name", Data.str(children, a.child_id),
                "publish_time", a.publish_time, "comment", String.valueOf(commentCount(s.data, 1, a.article_id)),
                "article_attribute", a.article_attribute);
    }

    private static List<Data.BbsArticle> bbsSorted(Data d) {
        List<Data.BbsArticle> out = new ArrayList<>(d.bbsArticles);
        out.sort(Comparator.comparing((Data.BbsArticle a) -> a.create_time).reversed());
        return out;
    }

    static Map<String, Object> bbsJson(ApiServer s, Data.BbsArticle a) {
        Map<String, Object> row = s.data.person(a.user_id);
        row.putAll(m("article_id", a.article_id, "article_title", a.article_title, "article_thumb", a.article_thumb,
                "create_time", a.create_time, "article_url", s.h5Host() + "Question/article?id=" + a.article_id,
                "comment", String.valueOf(commentCount(s.data, 2, a.article_id)), "article_attribute", a.article_attribute));
        return row;
    }

    /** Checks the article exists and returns its id. */
    static String article(Data d, int kind, String id) {
        if (kind == 1) {
            for (Data.NewsArticle a : d.news) if (a.article_id.equals(id)) return id;
        } else {
            for (Data.BbsArticle a : d.bbsArticles) if (a.article_id.equals(id)) return id;
        }
        throw fail(200070, "文章不存在");
    }

    static int commentCount(Data d, int kind, String id) {
        int n = 0;
        for (Data.Comment c : d.comments) if (c.kind == kind && c.article_id.equals(id)) n++;
        return n;
    }

    static List<Data.Account> experts(Data d) {
        List<Data.Account> out = new ArrayList<>();
        for (Data.Account a : d.accounts.values()) if (a.is_expert == 1) out.add(a);
        out.sort(Comparator.comparingInt(a -> -acceptCount(d, a.uid)));
        return out;
    }

    static Map<String, Object> expertJson(ApiServer s, Data.Account a) {
        Map<String, Object> row = s.data.person(a.uid);
        row.put("expert_brand", a.expert_brand);
        row.put("expert_url", s.h5Host() + "Expert/resume?id=" + a.uid);
        return row;
    }

    static int acceptCount(Data d, String uid) {
        int n = 0;
        for (Data.Answer a : d.answers) if (a.accepted && a.user_id.equals(uid)) n++;
        return n;
    }

    /** Everyone with an accepted answer, most first. */
    static List<Map<String, Object>> ranking(ApiServer s) {
        List<Data.Account> ranked = new ArrayList<>();
        for (Data.Account a : s.data.accounts.values()) if (acceptCount(s.data, a.uid) > 0) ranked.add(a);
        ranked.sort(Comparator.comparingInt((Data.Account a) -> -acceptCount(s.data, a.uid)).thenComparing(a -> a.uid));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Data.Account a : ranked) out.add(rankJson(s, a, out.size() + 1));
        return out;
    }

    private static Map<String, Object> rankJson(ApiServer s, Data.Account a, int rank) {
        Map<String, Object> row = expertJson(s, a);
        row.put("rank", rank);
        row.put("accept_num", String.valueOf(acceptCount(s.data, a.uid)));
        return row;
    }
}
