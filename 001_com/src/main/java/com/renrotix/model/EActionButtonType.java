/*
 * Turns a stored action-button type string into a constant that acts as a factory for that
 * button's behaviour. A caller first resolves the string with getActionButtonTypeFor, then asks
 * the constant for a config built from the stored entry value, an analyzer for the button, or a
 * handler that carries out the action. Each constant overrides only the factory methods it
 * supports in its own class body; calls to any other factory method fall through to the base
 * methods at the bottom, which throw IllegalArgumentException with a message naming the button and
 * element. The constants hold no mutable state, so they may be shared freely.
 */
package com.renrotix.model;

import com.renrotix.RenrotixMessageService;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.ActionButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.datasheet.button.actionbutton.changechoiceoptions.ChangeChoiceOptionsAction;
import com.renrotix.datasheet.button.actionbutton.changechoiceoptions.ChangeChoiceOptionsAnalyzer;
import com.renrotix.datasheet.button.actionbutton.changechoiceoptions.ChangeChoiceOptionsConfig;
import com.renrotix.datasheet.button.actionbutton.converttopdf.ConvertToPdfAction;
import com.renrotix.datasheet.button.actionbutton.converttopdf.ConvertToPdfButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.converttopdf.ConvertToPdfConfig;
import com.renrotix.datasheet.button.actionbutton.createaccount.CreateAccountButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.createaccount.CreateAccountConfig;
import com.renrotix.datasheet.button.actionbutton.executeetl.ExecuteETLAction;
import com.renrotix.datasheet.button.actionbutton.executeetl.ExecuteETLButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.executeetl.ExecuteETLConfig;
import com.renrotix.datasheet.button.actionbutton.generatereport.GenerateReportAction;
import com.renrotix.datasheet.button.actionbutton.generatereport.GenerateReportButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.generatereport.GenerateReportConfig;
import com.renrotix.datasheet.button.actionbutton.mergesheets.MergeDatasheetsAnalyzer;
import com.renrotix.datasheet.button.actionbutton.mergesheets.MergeDatasheetsConfig;
import com.renrotix.datasheet.button.actionbutton.sendmail.SendMailAction;
import com.renrotix.datasheet.button.actionbutton.sendmail.SendMailButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.sendmail.SendMailConfig;
import com.renrotix.datasheet.button.actionbutton.setfiletags.SetFileTagsAction;
import com.renrotix.datasheet.button.actionbutton.setfiletags.SetFileTagsButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.setfiletags.SetFileTagsConfig;
import com.renrotix.datasheet.button.actionbutton.setstate.SetStateAction;
import com.renrotix.datasheet.button.actionbutton.setstate.SetStateButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.setstate.SetStateConfig;
import com.renrotix.datasheet.button.actionbutton.setvalue.SetValueAction;
import com.renrotix.datasheet.button.actionbutton.setvalue.SetValueButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.setvalue.SetValueConfig;
import com.renrotix.datasheet.button.actionbutton.storedatasheetexport.StoreDatasheetExportAction;
import com.renrotix.datasheet.button.actionbutton.storedatasheetexport.StoreDatasheetExportButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.storedatasheetexport.StoreDatasheetExportConfig;
import com.renrotix.datasheet.button.actionbutton.triggerscheduledjob.TriggerScheduledJobAction;
import com.renrotix.datasheet.button.actionbutton.triggerscheduledjob.TriggerScheduledJobButtonAnalyzer;
import com.renrotix.datasheet.button.actionbutton.triggerscheduledjob.TriggerScheduledJobConfig;
import com.renrotix.datasheet.process.DatasheetTemplateUpdateProcess;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.QuartzJobList;

/**
 * The constants use constant-specific class bodies: each body overrides some of the three factory
 * methods, and every call on a constant that lacks an override reaches the throwing defaults
 * declared after the constant list.
 */
public enum EActionButtonType {

    /**
     * NO_OP has no class body, so createActionButtonHandler, createActionButtonAnalyzer and
     * createActionButtonConfig all throw IllegalArgumentException for it.
     */
    NO_OP("NO_OP"),

    SEND_MAIL("SEND_MAIL") {

        // All handler factories share one long parameter list so a caller can pass every
        // dependency without knowing the type; this one reads only element, buttonEntry, the
        // element and datasheet DAO holders, the value reader and the message service, and ignores
        // the rest.
        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            return new SendMailAction(element, buttonEntry, elementDAOs, datasheetDAOs, datasheetReader, renrotixMessageService);
        }

        // Every analyzer factory passes the same four values, but in a different order from its
        // own parameters: DAO holders first, then element and button entry.
        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new SendMailButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        // Only the raw value from value.getValue() reaches the config; the entry and element
        // carried by the DatasheetEntryValue are not passed on.
        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new SendMailConfig(value.getValue());
        }
    },


    /**
     * Among the handlers, this type's handler and the CONVERT_TO_PDF handler are built from the
     * same arguments, including the layout, system DAOs, update process and preview retriever.
     */
    STORE_DATASHEET_EXPORT("STORE_DATASHEET_EXPORT") {

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // Argument order here must match the StoreDatasheetExportAction constructor; layout
            // comes right after element and systemDAOs right after elementDAOs.
            return new StoreDatasheetExportAction(element, layout, buttonEntry, elementDAOs, systemDAOs,
                    datasheetDAOs, datasheetReader, datasheetUpdateProcess, previewRetriever);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new StoreDatasheetExportButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new StoreDatasheetExportConfig(value.getValue());
        }
    },

    CONVERT_TO_PDF("CONVERT_TO_PDF"){

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // Same argument list and order as the STORE_DATASHEET_EXPORT handler; a change to one
            // may need mirroring in the other.
            return new ConvertToPdfAction(element, layout, buttonEntry, elementDAOs, systemDAOs,
                    datasheetDAOs, datasheetReader, datasheetUpdateProcess, previewRetriever);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new ConvertToPdfButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new ConvertToPdfConfig(value.getValue());
        }
    },


    EXECUTE_ETL("EXECUTE_ETL") {

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // The ETL handler gets no element or button entry, only the element DAOs and the
            // propertiesJson string, so everything it needs about the job must come from that
            // JSON.
            return new ExecuteETLAction(elementDAOs, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new ExecuteETLButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new ExecuteETLConfig(value.getValue());
        }
    },

    CHANGE_CHOICE_OPTIONS("CHANGE_CHOICE_OPTIONS") {

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // The only handler that receives datasheetTemplateUpdateProcess and typeDAOs; the
            // template update process is passed first, ahead of the DAO holders.
            return new ChangeChoiceOptionsAction(datasheetTemplateUpdateProcess, elementDAOs, datasheetDAOs, typeDAOs, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new ChangeChoiceOptionsAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new ChangeChoiceOptionsConfig(value.getValue());
        }
    },

    TRIGGER_SCHEDULED_JOB("TRIGGER_SCHEDULED_JOB") {

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // Gets the scheduled-job list together with propertiesJson; like EXECUTE_ETL it is
            // given no element or button entry.
            return new TriggerScheduledJobAction(elementDAOs, quartzJobList, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new TriggerScheduledJobButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new TriggerScheduledJobConfig(value.getValue());
        }
    },

    GENERATE_REPORT("GENERATE_REPORT") {

        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){
            // Combines element-specific data (element, datasheet reader) with the scheduled-job
            // list and propertiesJson.
            return new GenerateReportAction(element, elementDAOs, datasheetDAOs, datasheetReader,
                    quartzJobList, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new GenerateReportButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new GenerateReportConfig(value.getValue());
        }
    },

    /**
     * CREATE_ACCOUNT overrides the analyzer and config factories but not the handler factory, so
     * createActionButtonHandler throws IllegalArgumentException for this type.
     */
    CREATE_ACCOUNT("CREATE_ACCOUNT"){
        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new CreateAccountButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new CreateAccountConfig(value.getValue());
        }
    },

    /**
     * Like CREATE_ACCOUNT, MERGE_DATASHEETS supplies an analyzer and a config but no handler;
     * asking it for a handler throws.
     */
    MERGE_DATASHEETS("MERGE_DATASHEETS"){
        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new MergeDatasheetsAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new MergeDatasheetsConfig(value.getValue());
        }
    },

    SET_VALUE("SET_VALUE") {
        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList) {
            // The element is passed last here, and neither the button entry nor propertiesJson is
            // handed to this handler.
            return new SetValueAction(elementDAOs, datasheetDAOs, datasheetReader, datasheetUpdateProcess, element);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new SetValueButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new SetValueConfig(value.getValue());
        }
    },
    SET_STATE("SET_STATE") {
        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList) {
            // Needs only the element DAOs, the element and propertiesJson.
            return new SetStateAction(elementDAOs, element, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new SetStateButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new SetStateConfig(value.getValue());
        }
    },
    SET_FILE_TAGS("SET_FILE_TAGS"){
        @Override
        public ActionButtonHandler createActionButtonHandler(
                RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
                ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
                DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
                PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList) {
            // Same leading arguments as SET_VALUE, plus propertiesJson at the end.
            return new SetFileTagsAction(elementDAOs, datasheetDAOs, datasheetReader, datasheetUpdateProcess, element, propertiesJson);
        }

        @Override
        public ActionButtonAnalyzer createActionButtonAnalyzer(
                RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){
            return new SetFileTagsButtonAnalyzer(elementDAOs, datasheetDAOs, element, buttonEntry);
        }

        @Override
        public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){
            return new SetFileTagsConfig(value.getValue());
        }
    },

    /**
     * This semicolon ends the constant list; it is required because fields and methods follow.
     */
    ;




    /**
     * Each constant passes a string identical to its identifier, so getName() returns the same
     * text as name(); lookups in getActionButtonTypeFor compare against this field.
     */
    private final String name;

    EActionButtonType(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear, case-sensitive scan over all constants. For example "SET_STATE" returns SET_STATE,
     * while "set_state" matches nothing. Because equals is called on the stored field, a null
     * argument also matches nothing, and both cases end in IllegalArgumentException.
     */
    public static EActionButtonType getActionButtonTypeFor(String name){
        for(EActionButtonType type : EActionButtonType.values()){
            if(type.name.equals(name)){
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid action button type: " + name);
    }


    /**
     * Default reached by any constant without a handler override (NO_OP, CREATE_ACCOUNT,
     * MERGE_DATASHEETS). The message reads the type name from buttonEntry's button definition
     * rather than from this constant, and builds it by dereferencing element and buttonEntry.
     */
    public ActionButtonHandler createActionButtonHandler(
            RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry, String propertiesJson,
            ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs,
            DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess, DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess,
            PreviewRetriever previewRetriever, RenrotixMessageService renrotixMessageService, QuartzJobList quartzJobList){

        throw new IllegalArgumentException(
                "No action handler defined for action button " + buttonEntry.getDebugName() +
                        " on element " +element.getDebugName() +
                        " with action type " + buttonEntry.getButtonDefinition().getActionButtonType().getName());
    }

    /**
     * Default analyzer factory, reached only by NO_OP because every other constant overrides it.
     * The message is built the same way as the handler default, from the entry's button
     * definition.
     */
    public ActionButtonAnalyzer createActionButtonAnalyzer(
            RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs){

        throw new IllegalArgumentException(
                "No action button analyzer defined for action button " + buttonEntry.getDebugName() +
                        " on element " +element.getDebugName() +
                        " with action type " + buttonEntry.getButtonDefinition().getActionButtonType().getName());
    }

    /**
     * Default config factory, also reached only by NO_OP. Unlike the other defaults, it allows a
     * null element on the value (an empty string is used instead) and takes the type name from
     * this constant through getName().
     */
    public ActionButtonConfig createActionButtonConfig(DatasheetEntryValue value){

        throw new IllegalArgumentException(
                "No action button button config defined for action button " + value.getEntry().getDebugName() +
                        " on element " +(value.getElement() != null ? value.getElement().getDebugName() : "") +
                        " with action type " + getName());
    }
}
