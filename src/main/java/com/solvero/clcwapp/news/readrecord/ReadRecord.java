/*
 * Records which news items and articles the user has opened, as one database row per type and id,
 * with an LRU memory cache of up to 300 entries in front. read writes a row and marks the key true
 * in the cache. isRead answers from the cache when it can; otherwise it queries the database and
 * caches the result, true or false. Without a database, writes are dropped and lookups return
 * false.
 */
package com.solvero.clcwapp.news.readrecord;

import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.app_common.CacheDb;

import java.util.Locale;

import org.xutils.cache.LruCache;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "read_news_cache")
public class ReadRecord {

    private static final int TYPE_NEWS = 1;
    private static final int TYPE_ARTICLE = 2;

    /**
     * Caches negative answers too, so repeated checks of unread items skip the query until read
     * turns the entry true.
     */
    private static final LruCache<CacheKey, Boolean> MEM_CACHE = new LruCache<>(300);

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "type")
    private int type;

    @Column(name = "news_id")
    private String news_id;

    public static boolean isNewsRead(String newsId) {
        return isRead(TYPE_NEWS, newsId);
    }

    public static boolean isArticleRead(String articleId) {
        return isRead(TYPE_ARTICLE, articleId);
    }

    private static boolean isRead(int type, String id) {

        // A fresh key works as a lookup because CacheKey overrides equals and hashCode on type
        // plus id.
        Boolean result = MEM_CACHE.get(new CacheKey(type, id));

        if (result != null) {
            return result;
        } else {
            DbUtil db = CacheDb.getDb();

            result = false;

            // With no database, false is returned but not cached, so a later call queries again
            // once a database exists.
            if (db != null) {

                // single quotes are doubled so the id cannot break out of the SQL literal
                ReadRecord r = (ReadRecord) db.findFirstByExpr(ReadRecord.class, String.format(
                        Locale.CHINA, "type=%d and news_id='%s'", type, String.valueOf(id).replace("'", "''")));
                result = r != null;
                MEM_CACHE.put(new CacheKey(type, id), result);

            }
        }

        return result;
    }

    public static void readNews(String newsId) {
        read(TYPE_NEWS, newsId);
    }

    public static void readArticle(String articleId) {
        read(TYPE_ARTICLE, articleId);
    }


    private static void read(int type, String id) {
        DbUtil db = CacheDb.getDb();

        if (db != null) {
            ReadRecord r = new ReadRecord();
            r.type = type;
            r.news_id = id;

            db.saveOrUpdate(r);

            MEM_CACHE.put(new CacheKey(type, id), true);
        }
    }

    private static class CacheKey {
        int type;
        String newsId;

        CacheKey(int type, String newsId) {
            this.type = type;
            this.newsId = newsId;
        }

        @Override
        public boolean equals(Object o) {

            boolean result = false;

            if (o != null && o instanceof CacheKey) {
                CacheKey key = (CacheKey) o;
                result = this.type == key.type
                        && newsId != null
                        && newsId.equals(key.newsId);
            }

            return result;
        }

        @Override
        public int hashCode() {
            // Combines type and id; for example, type 1 with a null id gives 31.
            return 31 * type + (newsId != null ? newsId.hashCode() : 0);
        }
    }
}
