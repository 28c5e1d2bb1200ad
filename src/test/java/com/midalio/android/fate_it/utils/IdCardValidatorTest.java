package com.midalio.android.fate_it.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The ID number rule the real-name form rests on: length, digits, birth date, check digit. */
public class IdCardValidatorTest {

    @Test
    public void acceptsValidNumbers() {
        assertEquals("", IdCardValidator.validate("11010519491231002X"));
        assertEquals("", IdCardValidator.validate("11010519491231002x"));
        assertEquals("", IdCardValidator.validate("110105491231002"));
    }

    @Test
    public void refusesBadNumbersWithTheirReason() {
        assertEquals("身份证号码校验位不正确", IdCardValidator.validate("110105194912310021"));
        assertEquals("身份证号码中的出生日期无效", IdCardValidator.validate("110105194902300025"));
        assertEquals("身份证号码中的出生日期无效", IdCardValidator.validate("110105299912310021"));
        assertEquals("身份证号码除最后一位外都应为数字", IdCardValidator.validate("1101051949123100AX"));
        assertEquals("身份证号码长度应该为15位或18位", IdCardValidator.validate("1101051949123100"));
    }
}
