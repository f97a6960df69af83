/*
 * Static entry points that log a header, the machine info, then the results through one shared
 * RecordPrinter. printResult prints one recorder without its runner name; printResults prints each
 * recorder's name, counters and exceptions in list order.
 */
package com.evlenor.tools.jph.test.record;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordPrinterUtil {
    private static final Logger log = LoggerFactory.getLogger(RecordPrinterUtil.class);

    /**
     * Created once when the class loads, so OSHI is set up only once however many results are
     * printed.
     */
    private static RecordPrinter recordPrinter = new RecordPrinter();


    /**
     * 打印结果
     */
    public static void printResult(TestRecorder record) {
        log.info("本机配置");
        log.info("====================================================================");
        recordPrinter.printSystemInfo();
        log.info("执行结果");
        log.info("====================================================================");
        recordPrinter.printRecordInfo(record);
        recordPrinter.printRecordException(record);
    }

    public static void printResults(List<TestRecorder> records){
        log.info("本机配置");
        log.info("====================================================================");
        recordPrinter.printSystemInfo();
        log.info("执行结果");
        log.info("====================================================================");
        records.forEach(r->{
            recordPrinter.printRecordInfoWithName(r);
            recordPrinter.printRecordException(r);
        });
    }

}
