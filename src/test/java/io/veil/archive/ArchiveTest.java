package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArchiveTest {
    // (3) every vault index reads without error.
    @Test
    void everyVaultIndexReads() {
        for (int i = 0; i <= 382; i++) assertNotNull(TextVault.read(i), "index " + i);
    }
}
