/*
 * Builds SQLite statements from entity objects and maps cursor rows back into objects, both by
 * reflection over declared fields. Each field maps to a column named with a leading underscore.
 * Each class maps to a table named by its full class name with dots replaced by underscores, and
 * fields annotated IGNORE are left out of table creation, inserts and reads. Integer-like fields
 * become INTEGER columns and float or double fields become REAL; in inserts all other values are
 * quoted text with single quotes doubled, maps being written as JSON. The primary key is the first
 * key-annotated field that getDeclaredFields returns, and readObject caches each class's column
 * indexes in a static map.
 */
package com.torlenex.sdk.util.sql;

import android.database.Cursor;

import com.torlenex.sdk.util.sql.SqlField.SqlType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造SQL语句的工具方法类
 */
public class SqlBuilder {

    /**
     * 缓存class对应的建表语句
     */
    private final static HashMap<Class, String> tableNameCache = new HashMap<Class, String>();

    /**
     * 缓存字段名对应index
     */
    private final static HashMap<Class, HashMap<Field, Integer>> fieldIndexCache = new HashMap<Class, HashMap<Field, Integer>>();

    /**
     * 构造一个对象
     *
     * @param cursor cursor对象
     * @param clazz  class
     * @param <T>    泛型
     * @return 指定class的对象
     */
    public final static <T> T readObject(Cursor cursor, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        // Needs a no-argument constructor that newInstance can reach. Column indexes are found on
        // the first call for a class and then cached, so later calls assume every cursor for that
        // class has the same column layout, as the "select *" queries in DbHelper do.
        T t = clazz.newInstance();

        // 对象的所有字段
        HashMap<Field, Integer> fields = fieldIndexCache.get(clazz);
        if (fields == null) {

            Field[] allFields = clazz.getDeclaredFields();
            fields = new HashMap<Field, Integer>();
            for (Field f : allFields) {

                SqlField anno = f.getAnnotation(SqlField.class);
                boolean ignore = anno != null && anno.type() == SqlType.IGNORE; //可以忽略的字段
                // Fields with no matching column in the cursor are skipped and keep whatever value
                // the constructor gave them.
                if (!ignore && cursor.getColumnIndex(columnName(f)) != -1) {
                    fields.put(f, cursor.getColumnIndex(columnName(f)));
                }

            }

            fieldIndexCache.put(clazz, fields);
        }

        Iterator<Field> itr = fields.keySet().iterator();
        while (itr.hasNext()) {

            Field f = itr.next();
            Class<?> ft = f.getType();
            Object value = null;
            int index = fields.get(f);

            // Booleans are read back as the text "true", which matches the quoted text that
            // insertSql writes for them. char and byte come from integer columns. A HashMap column
            // holding null, or any other field type, is set to null.
            if (ft == int.class || ft == Integer.class)
                value = cursor.getInt(index);
            else if (ft == long.class || ft == Long.class)
                value = cursor.getLong(index);
            else if (ft == char.class || ft == Character.class)
                value = (char) cursor.getInt(index);
            else if (ft == byte.class || ft == Byte.class)
                value = (byte) cursor.getInt(index);
            else if (ft == boolean.class || ft == Boolean.class)
                value = "true".equals(cursor.getString(index));
            else if (ft == double.class || ft == Double.class)
                value = cursor.getDouble(index);
            else if (ft == float.class || ft == Float.class)
                value = (float) cursor.getDouble(index);
            else if (ft == short.class || ft == Short.class)
                value = (short) cursor.getShort(index);
            else if (ft == String.class)
                value = cursor.getString(index);
            else if (ft == HashMap.class && cursor.getString(index) != null)
                value = readMap(cursor.getString(index));

            // Lets private fields be written.
            f.setAccessible(true);
            f.set(t, value);
        }

        return t;
    }

    /** A map column, written as a JSON object by insertSql. */
    private static HashMap<String, Object> readMap(String json) {
        // Malformed JSON is printed and gives an empty map instead of an exception. Nested values
        // stay as whatever JSONObject.get returns.
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 类中字段对应的表中的列名
     */
    private final static String columnName(Field f) {
        // For example, field "id" maps to column "_id".
        return "_" + f.getName();
    }

    /**
     * 创建表的SQL语句
     *
     * @param clazz class
     * @return 建表语句
     */
    public final static String createTableSql(Class<?> clazz) {
        String sql = tableNameCache.get(clazz);
        if (sql == null) {

            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(tableName(clazz));
            sb.append('(');

            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {

                SqlField anno = f.getAnnotation(SqlField.class);
                boolean ignore = anno != null && anno.type() == SqlType.IGNORE;
                if (ignore) //可以忽略的字段
                    continue;

                // For a class a.b.User with int id annotated AUTO_INCREMENT_KEY and String name,
                // this builds "CREATE TABLE IF NOT EXISTS a_b_User(_id  INTEGER PRIMARY KEY
                // AUTOINCREMENT,_name  TEXT )".
                sb.append(columnName(f));
                sb.append(' ');

                Class<?> ft = f.getType();
                if (isIntegerType(ft)) {
                    sb.append(" INTEGER ");
                } else if (isRealType(ft)) {
                    sb.append(" REAL ");
                } else {
                    sb.append(" TEXT ");
                }

                // Only the two key types add a constraint. DEFAULT and unannotated fields become
                // plain columns.
                if (anno != null) { //主键
                    if (anno.type() == SqlType.AUTO_INCREMENT_KEY) {
                        sb.append("PRIMARY KEY AUTOINCREMENT");
                    } else if (anno.type() == SqlType.PRIMARY_KEY) {
                        sb.append("PRIMARY KEY");
                    }
                }

                sb.append(',');

            }
            // Overwrites the trailing comma after the last column with the closing parenthesis.
            sb.setCharAt(sb.length() - 1, ')');

            sql = sb.toString();
        }
        return sql;
    }

    /**
     * 获取表名
     *
     * @param clazz class
     * @return 表名
     */
    public final static String tableName(Class<?> clazz) {
        // For example, a.b.User gives a_b_User. A nested class keeps its "$", so a.b.Outer$Inner
        // gives a_b_Outer$Inner.
        return clazz.getName().replace('.', '_');
    }


    /**
     * 判断类是否是整数类型(byte, char, short, int, long, 以及对应的包装类)
     *
     * @param clazz class
     * @return 是否是整数类型
     */
    private final static boolean isIntegerType(Class<?> clazz) {
        // char and Character count as integers, which matches insertSql writing them as numeric
        // code points.
        return clazz == int.class
                || clazz == Integer.class
                || clazz == long.class
                || clazz == Long.class
                || clazz == byte.class
                || clazz == Byte.class
                || clazz == short.class
                || clazz == Short.class
                || clazz == char.class
                || clazz == Character.class;
    }

    /**
     * 判断类是否是实数类型(float, double, 以及对应的包装类)
     *
     * @param clazz class
     * @return 是否是实数类型
     */
    private final static boolean isRealType(Class<?> clazz) {
        return clazz == float.class
                || clazz == Float.class
                || clazz == double.class
                || clazz == Double.class;
    }

    /**
     * 删除数据的语句
     *
     * @param obj 需要删除的对象
     * @return 语句
     */
    public final static String deleteSql(Object obj) throws SqlException {
        // Reads the key value from the object and writes it into the WHERE clause. Throws
        // SqlException when the class has no key field or the key value is null.
        Class<?> clazz = obj.getClass();

        Field pkField = findPrimaryKeyField(clazz);
        if (pkField == null)
            throw new SqlException("PrimaryKeyAnoationNotFound"); //主键没有在字段中找到
        pkField.setAccessible(true);

        StringBuilder sb = new StringBuilder();
        sb.append("delete from ").append(tableName(clazz))
                .append(" where ").append(columnName(pkField))
                .append(" = ");
        Object pkVal = null;
        try {
            pkVal = pkField.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (pkVal == null)
            throw new SqlException("PrimaryKeyValueIsNull"); //主键对应的值没找到

        appendKey(sb, pkVal);

        return sb.toString();
    }

    /** String keys are quoted with single quotes escaped; other values are appended as is. */
    private static void appendKey(StringBuilder sb, Object pkVal) {
        // For example, the key O'Neil becomes 'O''Neil', while the number 3 stays 3.
        if (pkVal instanceof String)
            sb.append('\'').append(((String) pkVal).replace("'", "''")).append('\'');
        else
            sb.append(pkVal);
    }

    /**
     * 获取指定class的主键
     *
     * @param clazz class
     * @return 字段
     */
    private final static Field findPrimaryKeyField(Class<?> clazz) {
        // Returns the first PRIMARY_KEY or AUTO_INCREMENT_KEY field in getDeclaredFields order, or
        // null. Only one key is used even if several fields are annotated.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            SqlField anno = field.getAnnotation(SqlField.class);
            if (anno != null
                    && (anno.type() == SqlType.PRIMARY_KEY || anno.type() == SqlType.AUTO_INCREMENT_KEY)) {
                return field;
            }
        }
        return null;
    }

    /**
     * @param clazz class
     * @param where 语句
     * @return 语句
     */
    public final static String deleteWhereSql(Class clazz, String where) throws SqlException {
        // where is appended word for word after a space, so it must include the WHERE keyword
        // itself, such as "where _id > 5".
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ").append(tableName(clazz))
                .append(" ").append(where);

        return sb.toString();
    }

    /**
     * 写入数据的语句(insert)
     *
     * @param obj 写入的实际数据对象
     * @return SQL语句
     */
    public final static String insertSql(Object obj) {
        // Null fields are left out so their columns take the table default. For a.b.User with id 0
        // as auto-increment key and name "A", the result is "INSERT INTO a_b_User(_name) values
        // ('A')".
        StringBuilder sbCol = new StringBuilder();
        StringBuilder sbVal = new StringBuilder();

        try {
            String tn = obj.getClass().getName().replace('.', '_');
            sbCol.append("INSERT INTO ").append(tn).append('(');

            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field f : fields) {

                SqlField anno = f.getAnnotation(SqlField.class);
                boolean ignore = anno != null && anno.type() == SqlType.IGNORE;
                if (ignore) //可以忽略的字段
                    continue;

                f.setAccessible(true);
                Object value = f.get(obj);
                if (value == null)
                    continue;


                // The auto-increment field must be numeric because its value is cast to Number.
                if (anno != null && anno.type() == SqlType.AUTO_INCREMENT_KEY) { //字段值自增
                    // Values below 1 are omitted so SQLite assigns the id.
                    if (((Number) value).longValue() < 1) //小于1的值认为未初始化
                        continue;
                }

                sbCol.append(columnName(f)).append(',');

                Class<?> ft = f.getType();
                if (isIntegerType(ft)) {
                    if (ft == char.class || ft == Character.class)
                        sbVal.append((int) (Character) value);
                    else
                        sbVal.append(value);
                } else if (isRealType(ft)) {
                    sbVal.append(value);
                } else {
                    //转义单引号
                    String text = value instanceof Map ? new JSONObject((Map) value).toString() : String.valueOf(value);
                    sbVal.append('\'').append(text.replace("'", "''")).append('\'');
                }
                sbVal.append(',');
            }

            // Each builder's trailing comma becomes a closing parenthesis. Any reflection
            // exception is printed and the text built so far is returned.
            sbCol.setCharAt(sbCol.length() - 1, ')');
            sbVal.setCharAt(sbVal.length() - 1, ')');

            sbCol.append(" values (");
            sbCol.append(sbVal);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbCol.toString();
    }

    /**
     * 写入数据的语句(replace)
     *
     * @param obj 写入的实际数据对象
     * @return SQL语句
     */
    public final static String replaceSql(Object obj) {
        // Uses the same column and value rules as insertSql and differs only in the REPLACE
        // keyword.
        StringBuilder sbCol = new StringBuilder();
        StringBuilder sbVal = new StringBuilder();

        try {
            String tn = obj.getClass().getName().replace('.', '_');
            sbCol.append("REPLACE INTO ").append(tn).append('(');

            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field f : fields) {

                SqlField anno = f.getAnnotation(SqlField.class);
                boolean ignore = anno != null && anno.type() == SqlType.IGNORE;
                if (ignore) //可以忽略的字段
                    continue;

                f.setAccessible(true);
                Object value = f.get(obj);

                if (value == null)
                    continue;

                if (anno != null && anno.type() == SqlType.AUTO_INCREMENT_KEY) { //字段值自增
                    if (((Number) value).longValue() < 1) //小于1的值认为未初始化
                        continue;
                }

                sbCol.append(columnName(f)).append(',');

                Class<?> ft = f.getType();
                if (isIntegerType(ft)) {
                    if (ft == char.class || ft == Character.class)
                        sbVal.append((int) (Character) value);
                    else
                        sbVal.append(value);
                } else if (isRealType(ft)) {
                    sbVal.append(value);
                } else {
                    //转义单引号
                    String text = value instanceof Map ? new JSONObject((Map) value).toString() : String.valueOf(value);
                    sbVal.append('\'').append(text.replace("'", "''")).append('\'');
                }
                sbVal.append(',');
            }

            sbCol.setCharAt(sbCol.length() - 1, ')');
            sbVal.setCharAt(sbVal.length() - 1, ')');

            sbCol.append(" values (");
            sbCol.append(sbVal);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbCol.toString();
    }


    /**
     * 查询指定id数据的语句
     *
     * @param _id   数据id
     * @param clazz class
     * @return 语句
     */
    public final static String selectByIdSql(Object _id, Class<?> clazz) {
        // Throws IllegalArgumentException when the class has no key field. A String id is quoted
        // with its single quotes doubled, other ids are appended as they are, and the query stops
        // at one row.
        StringBuilder sbSql;
        if (findPrimaryKeyField(clazz) == null)
            throw new IllegalArgumentException("No primary key field declared for the class " + clazz);
        else {
            if (_id instanceof String) {
                sbSql = new StringBuilder("select * from ").append(tableName(clazz))
                        .append(" where ").append(columnName(findPrimaryKeyField(clazz)))
                        .append(" = '").append(((String) _id).replace("'", "''")).append("' limit 1");
            } else {
                sbSql = new StringBuilder("select * from ").append(tableName(clazz))
                        .append(" where ").append(columnName(findPrimaryKeyField(clazz)))
                        .append(" = ").append(_id).append(" limit 1");
            }
        }

        return sbSql.toString();
    }

    /**
     * 根据主键更新数据
     */
    public final static String updateSql(Object obj) {
        // Only fields with a SqlField annotation are set, and every value, numbers included, is
        // quoted as text. With id 3 as PRIMARY_KEY and name "A" annotated DEFAULT, the result is
        // "update a_b_User set _id='3',_name='A' where _id=3".
        try {
            Field pkField = findPrimaryKeyField(obj.getClass());
            // A class with no key field gives an empty string, which differs from the null
            // returned on reflection errors.
            if (pkField == null)
                return "";

            StringBuilder sbCol = new StringBuilder();

            String tn = obj.getClass().getName().replace('.', '_');
            sbCol.append("update ").append(tn).append(" set ");

            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field f : fields) {

                SqlField anno = f.getAnnotation(SqlField.class);

                if (anno == null) { //不是数据库字段
                    continue;
                }

                f.setAccessible(true);
                Object obValue = f.get(obj);
                if (obValue == null)
                    continue;

                String value = String.valueOf(obValue);

                sbCol.append(columnName(f)).append('=');

                //转义单引号
                sbCol.append('\'').append(value.replace("'", "''")).append('\'');

                sbCol.append(',');
            }

            // Drops the trailing comma after the last assignment.
            sbCol.setLength(sbCol.length() - 1);
            sbCol.append(" where ");

            // The key is named by its column name, as given by columnName.
            sbCol.append(columnName(pkField));
            sbCol.append('=');
            pkField.setAccessible(true);
            appendKey(sbCol, pkField.get(obj));

            System.out.println(sbCol.toString());
            return sbCol.toString();
        } catch (Exception ex) {

        }
        // Any reflection error returns null.
        return null;
    }

    /**
     * 根据where更新
     */
    public final static String updateWhereSql(Object obj, String where) {
        // Follows the same set rules as updateSql, but the caller gives the condition without the
        // WHERE keyword, such as "_name='A'".
        try {
            StringBuilder sbCol = new StringBuilder();

            String tn = obj.getClass().getName().replace('.', '_');
            sbCol.append("update ").append(tn).append(" set ");

            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field f : fields) {

                SqlField anno = f.getAnnotation(SqlField.class);

                if (anno == null) { //不是数据库字段
                    continue;
                }

                f.setAccessible(true);
                Object obValue = f.get(obj);
                if (obValue == null)
                    continue;

                String value = String.valueOf(obValue);

                sbCol.append(columnName(f)).append('=');

                //转义单引号
                sbCol.append('\'').append(value.replace("'", "''")).append('\'');

                sbCol.append(',');
            }

            sbCol.setLength(sbCol.length() - 1);
            // The " where " keyword is followed by the given condition.
            sbCol.append(" where ");
            sbCol.append(where);

            return sbCol.toString();
        } catch (Exception ex) {

        }
        return null;
    }
}
