package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paging helper: the app's Paging model (items, page, page_size, allPage, itemCount). */
public final class Pages {
    public static final int SIZE = 20;

    private Pages() {
    }

    /** One page (1-based) of list; a page past the end has an empty items list. */
    public static Map<String, Object> of(List<?> list, int page, int size) {
        if (size <= 0) {
            size = SIZE;
        }
        if (page < 1) {
            page = 1;
        }
        int from = Math.min((page - 1) * size, list.size());
        int to = Math.min(from + size, list.size());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("items", new ArrayList<>(list.subList(from, to)));
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(size));
        map.put("allPage", String.valueOf((list.size() + size - 1) / size));
        map.put("itemCount", String.valueOf(list.size()));
        return map;
    }

    /** Page from the request's "page" (default 1) and "page_size" (default 20). */
    public static Map<String, Object> of(List<?> list, Req req) {
        return of(list, req.integer("page", 1), req.integer("page_size", SIZE));
    }
}
