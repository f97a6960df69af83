/*
 * Formats a TestRecorder's counters and kept exceptions into log lines, and logs the OS, CPU name
 * and memory gathered through OSHI. The SystemInfo, hardware and OS handles are created once per
 * instance, when it is constructed, and reused by every print call.
 */
package com.evlenor.tools.jph.test.record;

import cn.hutool.core.collection.CollectionUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OperatingSystem;

public class RecordPrinter {

    private static final Logger log = LoggerFactory.getLogger(RecordPrinter.class);

    private SystemInfo si = new SystemInfo();
    private HardwareAbstractionLayer hal=si.getHardware();
    private OperatingSystem os=si.getOperatingSystem();

    public void printSystemInfo() {
        log.info("当前系统：{}",os);
        log.info("  处理器：{}",hal.getProcessor().getProcessorIdentifier().getName());
        log.info("    内存：{}",hal.getMemory());
    }

    public void printRecordInfo(TestRecorder record) {
        log.info("{}",getRecordInfo(record));
    }
    public void printRecordInfoWithName(TestRecorder record) {
        log.info("执行器：{}，{}",record.getRunnerName(),getRecordInfo(record));
    }

    public void printRecordException(TestRecorder record) {
        // A null record is skipped without output; a record with an empty exception queue logs a
        // no-exception line instead.
        if(Objects.isNull(record)){
            return;
        }
        if (CollectionUtil.isEmpty(record.getExceptions())) {
            log.info("执行器[{}]无异常", record.getRunnerName());
            return;
        }
        log.info("执行器[{}]异常：\n{}", record.getRunnerName(), getExceptInfo(record));
    }

    private String getRecordInfo(TestRecorder record) {
        if(Objects.isNull(record)){
            return "";
        }
        // Accuracy and average time print as null when nothing ran, and TPS prints as null when
        // the summed successful time is zero.
        return String.format("总共运行：%s次，正确运行：%s次，正确率：%s，平均耗时：%sms，TPS：%s",
                record.getTotalRun(),record.getCorrectRun(),record.getAccuracy(),
                record.getEvalMsTime(),record.getTps());
    }


    private String getExceptInfo(TestRecorder record) {
        StringBuffer sb = new StringBuffer();
        // Logs the cause when one exists, else the exception itself, one line per kept exception,
        // in queue order from oldest to newest.
        record.getExceptions().forEach(r ->
                sb.append(String.format("报错：%s\n",
                        Objects.isNull(r.getCause()) ? r.toString() : r.getCause().toString())));
        return sb.toString();
    }
}
