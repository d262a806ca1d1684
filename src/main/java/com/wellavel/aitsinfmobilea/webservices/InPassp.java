package com.wellavel.aitsinfmobilea.webservices;

/**
 * Passport fields as strings; Sex is "1" for male and "0" for female.
 */
class InPassp {
	String Breed; 		//Порода (Код)
	String Name; 		//Имя животного
	String BirthDate;	//Дата рождения
	String IdNum; 		//10-значный номер RFID-метки в десятич. исчислении. (по ISO 3166) 
	String Sex;    		//Пол (1-самец; 0-самка)
	String BullGpk;		// Генетическое поголовье быка-производителя матери
	String BullNum;		// уникальный номер быка-производителя матери
	String CowNum; 		//Уникальный номер матери
	String CowName;		// Имя матери
	String OldNum; 		//Старый унаследованный номер
	String BullName;	// Имя отца
	
}
