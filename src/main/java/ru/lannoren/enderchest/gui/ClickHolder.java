package ru.lannoren.enderchest.gui;

/**
 * Интерфейс для управления слотами меню.
 */
public interface ClickHolder {

    /**
     * Выполнить действие по нажатию.
     */
    void click();

}
