/*
 * Example start: plays the platform's part of running one operation on the records of a request
 * file (request.json beside this class when no path is given). It fills the stand-in store, runs
 * the plugin's onPreparePropertys and onAddValidators, then every validator; the records that got
 * an error drop out, and the rest go through beforeExecuteOperationTransaction,
 * beginOperationTransaction, the operation's own effect and endOperationTransaction. It prints the
 * validation messages, the records after the run and the store.
 */
package kd.opmc.pbs.example;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public final class OperationExample {
    /**
     * Floating-point literals are read as BigDecimal rather than double, so toValue's decimalValue
     * gives decimal record values with the written digits, for example weight 0.4 in
     * IndicatorOpTest. OperationRun parses test requests with this same mapper.
     */
    static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

    private OperationExample() {
    }

    /**
     * An optional first argument is the request path. The method prints the validation messages,
     * then every record of the request (including those that failed), then the full content of
     * each table.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        JsonNode request = MAPPER.readTree(new File(args.length > 0 ? args[0] : "src/main/java/kd/opmc/pbs/example/request.json"));
        List<String> messages = new ArrayList<>();
        DynamicObject[] records = run(request, messages);
        System.out.println("validation messages:");
        messages.forEach(message -> System.out.println("  " + message));
        System.out.println("records after the run:");
        Arrays.stream(records).forEach(record -> System.out.println("  " + record));
        System.out.println("store:");
        // The LinkedHashSet prints tables in the request's store order, and the operated entity
        // comes last. If the entity is already a store table, it is printed only once.
        Set<String> entities = new LinkedHashSet<>();
        request.path("store").fieldNames().forEachRemaining(entities::add);
        entities.add(request.get("entity").asText());
        for (String entity : entities) {
            System.out.println("  " + entity + ":");
            // An empty filter array loads every record of the entity.
            Arrays.stream(new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[0])).forEach(record -> System.out.println("    " + record));
        }
    }

    /**
     * Runs the request's operation and adds each validation message, with its record, to messages.
     */
    public static DynamicObject[] run(JsonNode request, List<String> messages) throws ReflectiveOperationException {
        // entity and operation are required: a missing key makes get return null, and asText then
        // throws NullPointerException.
        String entity = request.get("entity").asText();
        String operationKey = request.get("operation").asText();
        // The reset comes before any store table is saved, so the rows of this request are not
        // affected by it.
        HRBaseServiceHelper.clear();
        // Each store property maps a table name to an array of rows. The rows are built with the
        // table name as entity and saved in one batch per table.
        for (Map.Entry<String, JsonNode> table : request.path("store").properties()) {
            List<DynamicObject> rows = new ArrayList<>();
            table.getValue().forEach(row -> rows.add(toDynamicObject(table.getKey(), row)));
            new HRBaseServiceHelper(table.getKey()).save(rows.toArray(new DynamicObject[0]));
        }
        HRBaseServiceHelper entityHelper = new HRBaseServiceHelper(entity);
        List<DynamicObject> records = new ArrayList<>();
        for (JsonNode record : request.path("records")) {
            // An object is a new record built from its fields. A number is the id of a stored
            // record, and loading an id that no stored row has makes [0] throw
            // ArrayIndexOutOfBoundsException.
            records.add(record.isObject() ? toDynamicObject(entity, record)
                    : entityHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", record.asLong())})[0]);
        }

        // Without a plugin key the base HRDataBaseOp itself runs, as in
        // OpmcDataReferenceValidatorTest, which only names validators.
        HRDataBaseOp plugin = (HRDataBaseOp) newInstance(request.path("plugin").asText(HRDataBaseOp.class.getName()));
        // Each option becomes an operation variable as text, for example pausetype "1" and
        // describe "budget" in FlowRuntimeOpTest.
        request.path("options").properties().forEach(option -> plugin.getOption().setVariableValue(option.getKey(), option.getValue().asText()));
        plugin.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugin.onAddValidators(validatorArgs);
        // Request validators are added after the ones the plugin registered, so they run after
        // them.
        for (JsonNode validator : request.path("validators")) {
            validatorArgs.addValidator((AbstractValidator) newInstance(validator.asText()));
        }
        // One wrapper per record is shared by every validator, so the errors of all validators
        // point back to the same records.
        ExtendedDataEntity[] dataEntities = records.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        // A record that fails in several validators is still collected once.
        Set<DynamicObject> failed = new HashSet<>();
        // Every validator runs even after earlier errors, so one record can get messages from
        // several validators; NordisRuleOpTest expects both the required message and the sum
        // message for one record.
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            validator.setEntityKey(entity);
            validator.setDataEntities(dataEntities);
            validator.validate();
            for (Map.Entry<ExtendedDataEntity, String> error : validator.getErrors()) {
                DynamicObject record = error.getKey().getDataEntity();
                failed.add(record);
                Object pkId = record.getPkValue();
                // The label is the primary key when set, else "new #" plus the 1-based position in
                // the request. For example, the second new record of a batch is "new #2".
                messages.add("record " + (pkId == null ? "new #" + (records.indexOf(record) + 1) : pkId) + ": " + error.getValue());
            }
        }

        // The records without an error keep their request order.
        DynamicObject[] passed = records.stream().filter(record -> !failed.contains(record)).toArray(DynamicObject[]::new);
        // When every record failed, no transaction hook runs and nothing is saved.
        if (passed.length > 0) {
            plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(operationKey, passed));
            plugin.beginOperationTransaction(new BeginOperationTransactionArgs(passed));
            // enable sets the field before the save below, so the enabled value is what gets
            // stored.
            if ("enable".equals(operationKey)) {
                Arrays.stream(passed).forEach(record -> record.set("enable", "1"));
            }
            // Only save and enable write the passed records here. Other operation keys, such as
            // submit, delete, pause and restart, leave the store as the plugin hooks left it.
            if ("save".equals(operationKey) || "enable".equals(operationKey)) {
                entityHelper.save(passed);
            }
            // endOperationTransaction runs after the save, on the same passed records.
            plugin.endOperationTransaction(new EndOperationTransactionArgs(passed));
        }
        // All records are returned, including the failed ones, in request order.
        return records.toArray(new DynamicObject[0]);
    }

    /**
     * The class needs a no-argument constructor that can be reached. A missing class or
     * constructor reaches the caller as a ReflectiveOperationException.
     */
    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Each JSON field is set under its own name. For nested values the field key serves as the
     * entity name of the built record.
     */
    private static DynamicObject toDynamicObject(String entity, JsonNode node) {
        DynamicObject record = new DynamicObject(entity);
        node.properties().forEach(field -> record.set(field.getKey(), toValue(field.getKey(), field.getValue())));
        return record;
    }

    /**
     * An object becomes a record or a reference, an array becomes entry rows.
     */
    private static Object toValue(String key, JsonNode value) {
        // An array becomes entry rows whose entity is the field key, for example the rows of
        // levelconvertentry or ratioruleentry.
        if (value.isArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            value.forEach(row -> rows.add(toDynamicObject(key, row)));
            return rows;
        }
        // A nested object becomes a referenced record, such as {'id':1} for parent or scoresystem.
        if (value.isObject()) {
            return toDynamicObject(key, value);
        }
        // Integral numbers are tested before isNumber, which is true for them as well, so they
        // become Long. That is why handler 1002 is read back as 1002L.
        if (value.isIntegralNumber()) {
            return value.asLong();
        }
        if (value.isNumber()) {
            return value.decimalValue();
        }
        if (value.isBoolean()) {
            return value.asBoolean();
        }
        // JSON null sets the field to null, as the status test relies on. Every other value,
        // mainly strings, is stored as text.
        return value.isNull() ? null : value.asText();
    }
}
