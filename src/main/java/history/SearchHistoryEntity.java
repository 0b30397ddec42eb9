/*
 * Plain mutable row object whose two public fields may both be null, matching the nullable
 * columns.
 */
package history;

/**
 * One row of search_history. A new entry has no id yet; the database assigns it on insert.
 */
public class SearchHistoryEntity {
    public Long id;
    public String terms;

    public SearchHistoryEntity() {
    }

    public SearchHistoryEntity(String terms) {
        this.terms = terms;
    }
}
