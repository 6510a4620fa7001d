/*
 * Stand-in for the host platform's API: its database and metadata, held in memory. It keeps
 * entity -> rows and entity -> query entity type. At first use it loads every classpath resource
 * named metadata.json; load(path) merges one more file, whose rows of an entity replace those held.
 * File format: {"metadata": {entity: {field: {"type", "name", "scale", "items"}}}, "data": {entity: [row]}}.
 */
package kd.bos.orm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;

public final class StandInStore {

    private static final Map<String, DynamicObjectCollection> ROWS = new ConcurrentHashMap<>();
    private static final Map<String, QueryEntityType> TYPES = new ConcurrentHashMap<>();

    static {
        try {
            Enumeration<URL> resources = StandInStore.class.getClassLoader().getResources("metadata.json");
            while (resources.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(resources.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    merge(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInStore() {
    }

    /** Merges one input file and returns all of it, so the caller can read its other sections. */
    public static JsonObject load(String path) {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            merge(root);
            return root;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void merge(JsonObject root) {
        if (root.has("metadata")) {
            for (Map.Entry<String, JsonElement> entity : root.getAsJsonObject("metadata").entrySet()) {
                List<DynamicProperty> properties = new ArrayList<>();
                entity.getValue().getAsJsonObject().entrySet()
                        .forEach(field -> properties.add(toProperty(field.getKey(), field.getValue().getAsJsonObject())));
                TYPES.put(entity.getKey(), new QueryEntityType(entity.getKey(), properties));
            }
        }
        if (root.has("data")) {
            root.getAsJsonObject("data").entrySet()
                    .forEach(entity -> ROWS.put(entity.getKey(), (DynamicObjectCollection) toJava(entity.getValue())));
        }
    }

    private static DynamicProperty toProperty(String name, JsonObject field) {
        LocaleString caption = new LocaleString(field.has("name") ? field.get("name").getAsString() : name);
        switch (field.has("type") ? field.get("type").getAsString() : "") {
            case "integer":
                return new IntegerProp(name, caption);
            case "decimal":
                return new DecimalProp(name, caption, field.has("scale") ? field.get("scale").getAsInt() : 0);
            case "date":
                return new DateProp(name, caption);
            case "datetime":
                return new DateTimeProp(name, caption);
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                for (Map.Entry<String, JsonElement> entry : field.getAsJsonObject("items").entrySet()) {
                    ValueMapItem item = new ValueMapItem();
                    item.setValue(entry.getKey());
                    item.setName(new LocaleString(entry.getValue().getAsString()));
                    items.add(item);
                }
                return new ComboProp(name, caption, items);
            case "boolean":
                return new BooleanProp(name, caption);
            default:
                return new DynamicProperty(name, caption);
        }
    }

    /**
     * Numbers without a fraction become Long, others BigDecimal; an array of objects becomes a
     * DynamicObjectCollection, any other array a list.
     */
    public static Object toJava(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive value = json.getAsJsonPrimitive();
            if (!value.isNumber()) {
                return value.isBoolean() ? (Object) value.getAsBoolean() : value.getAsString();
            }
            String number = value.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : new BigDecimal(number);
        }
        if (json.isJsonObject()) {
            DynamicObject object = new DynamicObject();
            json.getAsJsonObject().entrySet().forEach(entry -> object.set(entry.getKey(), toJava(entry.getValue())));
            return object;
        }
        JsonArray array = json.getAsJsonArray();
        if (array.asList().stream().allMatch(JsonElement::isJsonObject)) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            array.forEach(element -> rows.add((DynamicObject) toJava(element)));
            return rows;
        }
        List<Object> values = new ArrayList<>();
        array.forEach(element -> values.add(toJava(element)));
        return values;
    }

    public static QueryEntityType getType(String entity) {
        return TYPES.get(entity);
    }

    /**
     * The rows of an entity that pass every filter, ordered by "field ASC,field2 DESC", from start,
     * at most limit of them (all when limit is negative), with only the fields named (all when none).
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy,
            int start, int limit) {
        Stream<DynamicObject> rows = ROWS.getOrDefault(entity, new DynamicObjectCollection()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row)));
        if (!StringUtils.isEmpty(orderBy)) {
            rows = rows.sorted(comparator(orderBy.split(","), DynamicObject::get));
        }
        rows = rows.skip(start).limit(limit < 0 ? Long.MAX_VALUE : limit);
        DynamicObjectCollection result = new DynamicObjectCollection();
        rows.forEach(row -> {
            if (StringUtils.isEmpty(fields)) {
                result.add(row);
                return;
            }
            DynamicObject selected = new DynamicObject();
            Arrays.stream(fields.split(",")).map(String::trim).forEach(field -> selected.set(field, row.get(field)));
            result.add(selected);
        });
        return result;
    }

    /** Numbers compare as numbers, everything else as text; null comes first. */
    public static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }

    /** Order items are "field", "field ASC" or "field DESC". */
    public static <T> Comparator<T> comparator(String[] items, BiFunction<T, String, Object> valueOf) {
        Comparator<T> order = (a, b) -> 0;
        for (String item : items) {
            String[] parts = item.trim().split("\\s+");
            Comparator<T> byField = (a, b) -> compareValues(valueOf.apply(a, parts[0]), valueOf.apply(b, parts[0]));
            order = order.thenComparing(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        return order;
    }
}
