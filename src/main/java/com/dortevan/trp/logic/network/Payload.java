/*
 * Builds a nested request body as a tree of string-keyed maps. The Payload root holds an Entity, a
 * Query or a Batch. Each node is an Internal map that remembers its parent, so a builder chain can
 * go down through entity, where and query and come back with up, upTo or top. Most child nodes are
 * created on first request and reused afterwards, so separate calls add to the same map.
 * Where.query(Map) turns filter predicates into entries in the Where's Query child.
 */
package com.dortevan.trp.logic.network;

import com.dortevan.trp.logic.model.predicate.AdditionalParams;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.logic.util.Lists;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Payload extends HashMap<String, Object> {

    /**
     * Replaces any earlier Entity on the root; unlike Batch.entity, calling this twice keeps only
     * the last entity.
     */
    public Entity entity(String clazz) {
        Entity entity = new Entity(this);
        entity.put("E", clazz);
        this.put("Entity", entity);
        return entity;
    }

    /**
     * Always puts a fresh Query on the root, which discards any criteria added earlier.
     */
    public Query query() {
        Query query = new Query(this);
        this.put("Query", query);
        return query;
    }

    public Batch batch() {
        Batch batch = new Batch(this);
        this.put("Batch", batch);
        return batch;
    }

    /**
     * Lets top() be called on the root as well as on any inner node, so a chain can end with top()
     * at any depth.
     */
    @SuppressWarnings("unchecked")
    public Payload top() {
        return this;
    }

    // ======================
    // Inner class definitions
    // ======================

    public class Internal extends HashMap<String, Object> {

        /**
         * Either the Payload root or the enclosing Internal node; transient, so Java serialization
         * of the map skips it.
         */
        private transient Object parent;

        private Internal(Object parent) {
            this.parent = parent;
        }

        /**
         * Returns this node, so a chain goes on from it.
         */
        public Internal node(String name, Object value) {
            this.put(name, value);
            return this;
        }

        /**
         * The cast is unchecked, so a wrong target type fails with ClassCastException at the
         * caller, not here.
         */
        @SuppressWarnings("unchecked")
        public <T> T up() {
            return (T) parent;
        }

        /**
         * Walks from this node up through its parents and matches the exact class, so subclasses
         * do not count. The walk stops at the Payload root because that is not an Internal, so
         * asking for Payload or for an absent class throws IllegalArgumentException. Example: from
         * a Query under a Where under an Entity, upTo(Entity.class) checks the Query, then the
         * Where, then returns the Entity.
         */
        @SuppressWarnings("unchecked")
        public <T> T upTo(Class<T> clazz) {
            Object current = this;
            while(current instanceof Internal) {
                if (current.getClass().equals(clazz)) return (T) current;
                current = ((Internal) current).up();
            }
            throw new IllegalArgumentException("Class not found!");
        }

        /**
         * Payload.this reaches the owning root directly without walking up through parents.
         */
        public Payload top() {
            return Payload.this;
        }
    }

    @SuppressWarnings("unchecked")
    public class Batch extends Internal {

        private Batch(Object parent) {
            super(parent);
        }

        /**
         * Appends to the Entities list, which is created on first use, so repeated calls collect
         * several entities, each with this batch as its parent.
         */
        public Entity entity(String clazz) {
            List<Entity> entities = (List<Entity>) get("Entities");
            if (entities == null) {
                entities = new LinkedList<>();
                put("Entities", entities);
            }
            Entity entity = new Entity(this);
            entity.put("E", clazz);
            entities.add(entity);
            return entity;
        }

    }

    @SuppressWarnings("unchecked")
    public class Query extends Internal {

        private Query(Object parent) {
            super(parent);
        }

        /**
         * Puts the value under field and overwrites any earlier value for that key; the List
         * overload below stores the same way and differs only in which overload the compiler
         * picks.
         */
        public Query query(String field, Object value) {
            put(field, value);
            return this;
        }

        public Query query(String field, List<Object> value) {
            put(field, value);
            return this;
        }

        /**
         * Returns the nested Query stored under name and creates it if absent; a non-Query value
         * already under that name causes a ClassCastException.
         */
        public Query query(String name) {
            Query query = (Query) get(name);
            if (query == null) {
                query = new Query(this);
                put(name, query);
            }
            return query;
        }

        /**
         * Each call adds one {Id: filter} map to Filters, so filters build up in call order.
         */
        public Query filter(String filter) {
            List<Map<String, String>> filters = (List<Map<String, String>>) get("Filters");
            if (filters == null) {
                filters = new LinkedList<>();
                put("Filters", filters);
            }
            Map<String,String> element = new HashMap<>();
            element.put("Id", filter);
            filters.add(element);
            return this;
        }

        /**
         * Each call appends one SortField/SortOrder pair, so the sort keys keep the order of the
         * calls.
         */
        public Query sort(String field, String order) {
            List<Map<String, String>> sort = (List<Map<String, String>>) get("Sorting");
            if (sort == null) {
                sort = new LinkedList<>();
                put("Sorting", sort);
            }
            Map<String,String> element = new HashMap<>();
            element.put("SortField", field);
            element.put("SortOrder", order);
            sort.add(element);
            return this;
        }

        /**
         * Replaces any earlier paging; start goes under Page unchanged.
         */
        public Query paging(int start, int pageSize) {
            Map<String,Object> paging = new HashMap<>();
            paging.put("Page", start);
            paging.put("PageSize", pageSize);
            put("Paging", paging);
            return this;
        }

        /**
         * Stores the varargs array itself under Select and replaces any earlier selection.
         */
        public Query select(String... fields) {
            put("Select", fields);
            return this;
        }

        /**
         * Nested child kept under the key Query; it is created once and reused on later calls.
         */
        public Query query() {
            Query query = (Query) get("Query");
            if (query == null) {
                query = new Query(this);
                put("Query", query);
            }
            return query;
        }

    }

    @SuppressWarnings("unchecked")
    public class Where extends Internal {

        private Where(Object parent) {
            super(parent);
        }

        public Where paging(int start, int pageSize) {
            Map<String,Object> paging = new HashMap<>();
            paging.put("Page", start);
            paging.put("PageSize", pageSize);
            put("Paging", paging);
            return this;
        }

        public Where select(String... fields) {
            put("Select", fields);
            return this;
        }

        /**
         * Delegates to the Query child, so simple criteria land under W.Query and not on the Where
         * map itself.
         */
        public Where query(String field, Object value) {
            query().query(field, value);
            return this;
        }

        public Where query(String field, List<Object> value) {
            query().query(field, value);
            return this;
        }

        /**
         * Each filter is handled in one of three ways. A String path with a dot becomes a nested
         * map under its first segment. A String path without a dot maps straight to the list of
         * content values. A List path pairs each path with the filter's own content at the same
         * index and adds only the items that are selected in the entry value.
         */
        public Where query(Map<Filter, List<Content>> filters) {
            if(filters != null && !filters.isEmpty()) {
                for (Map.Entry<Filter, List<Content>> entry : filters.entrySet()) {
                    //single key
                    if (entry.getKey().getPathToField() instanceof String) {
                        //ranges
                        String[] segments = ((String)entry.getKey().getPathToField()).split("\\.");
                        // Example: path price.min with contents [10] gives Query price = {min:
                        // [10]}, and an additional param with path price.max and value 50 adds
                        // max: 50 to the same map.
                        if(segments.length > 1) {
                            String name = segments[0];
                            String type = segments[1];
                            Map<String, Object> values = new HashMap<>();
                            // The map is registered before it is filled; because the same map
                            // object is stored, the puts that follow still show up in the query.
                            query(name, values);
                            values.put(type, Lists.transform(entry.getValue(), Content::getValue));
                            //additional params
                            if (entry.getKey().getAdditionalParams() != null) {
                                for (AdditionalParams params : entry.getKey().getAdditionalParams()) {
                                    // Only the segment after the first dot is used, so a param
                                    // path without a dot throws ArrayIndexOutOfBoundsException.
                                    values.put(params.getPathToField().split("\\.")[1], params.getValue());
                                }
                            }
                            //single method
                        } else {
                            query(segments[0], Lists.transform(entry.getValue(), Content::getValue));
                        }
                        //range key
                    } else if(entry.getKey().getPathToField() instanceof List && entry.getKey().getContent() != null) {
                        List<String> paths = ((List<String>)entry.getKey().getPathToField());
                        // Index i also reads the filter's content list, so that list must be at
                        // least as long as paths.
                        for (int i = 0; i < paths.size(); i++) {
                            Content content = entry.getKey().getContent().get(i);
                            // Null values are skipped, and selection is tested with contains, so
                            // it relies on Content equality.
                            if (content.getValue() != null && entry.getValue().contains(content)) {
                                query(paths.get(i), content.getValue());
                            }
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Shortcut to a named nested Query inside this Where's Query child; it returns that Query,
         * so the chain continues from there.
         */
        public Query query(String name) {
            return query().query(name);
        }

        /**
         * Created on first call and reused, so every query overload on this Where writes into the
         * same child.
         */
        public Query query() {
            Query query = (Query) get("Query");
            if (query == null) {
                query = new Query(this);
                put("Query", query);
            }
            return query;
        }

        /**
         * A null sort is ignored; otherwise its field and order values are appended as in
         * sort(String, String).
         */
        public Where sort(Sort sort) {
            if (sort != null) {
                sort(sort.getField().getValue(), sort.getOrder().getValue());
            }
            return this;
        }

        /**
         * Same accumulating layout as Query.sort, but stored on the Where map itself rather than
         * on its Query child.
         */
        public Where sort(String field, String order) {
            List<Map<String, String>> sort = (List<Map<String, String>>) get("Sorting");
            if (sort == null) {
                sort = new LinkedList<>();
                put("Sorting", sort);
            }
            Map<String,String> element = new HashMap<>();
            element.put("SortField", field);
            element.put("SortOrder", order);
            sort.add(element);
            return this;
        }
    }

    public class Entity extends Internal {

        private Entity(Object parent) {
            super(parent);
        }

        /**
         * Creates the W child on the first call and returns the same one afterwards, so conditions
         * from separate calls merge.
         */
        public Where where() {
            Where where = (Where) get("W");
            if (where == null) {
                where = new Where(this);
                put("W", where);
            }
            return where;
        }

        /**
         * Overridden only to narrow the return type, so chains keep access to Entity methods such
         * as id and where.
         */
        @Override
        public Entity node(String name, Object value) {
            super.node(name, value);
            return this;
        }

        /**
         * Sets Id and replaces any earlier one.
         */
        public Entity id(String id) {
            put("Id", id);
            return this;
        }

    }

}
