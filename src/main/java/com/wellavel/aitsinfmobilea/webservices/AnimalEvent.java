package com.wellavel.aitsinfmobilea.webservices;

public class AnimalEvent {
	public String UserName;              //Имя видов ветеринарного и зоотехнического обеспечения.
	public String IndividualNumer ;       
	public String Date;                 //Дата события. Формат значения: DD.MM.YYYY
	public String EventName;            // «Рождение», «Снятие», «Учет», «Бонитировка», «Перемещение», «Чипирование» или «Сдача на убой».
	public KrsEventParam[] ArrayOfKrsEventParam;
	public String IdNumber;             //10-значный номер RFID-метки в десятичном исчислении (по ISO 3166) .
	public String IdPassport;

	/**
	 * Throws if EventName or ArrayOfKrsEventParam is null, or if any ParamName is null.
	 */
	@Override
	public String toString () {
		String evRes =String.format("\n%s    %s\n", Date, EventName.toUpperCase()); 
		
		for (KrsEventParam eventParam : ArrayOfKrsEventParam) {
			// The "дата" parameter is skipped because Date is already printed in the header line.
			if(!eventParam.ParamName.contentEquals("дата")) {
				if(eventParam.ParamValue!=null) {
					evRes += eventParam.ParamName +":  "+eventParam.ParamValue +"\n";
				} else { evRes += eventParam.ParamName +":  - \n"; } 
			}
		}
		return evRes;
	}
	
	public class KrsEventParam {
		public String ParamName;
		public String ParamValue;
	}
	
}
