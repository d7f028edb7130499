package com.dalmevex.teacherpal.school;

public final class BuildConfig {
}
