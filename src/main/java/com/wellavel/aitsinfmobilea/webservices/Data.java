package com.wellavel.aitsinfmobilea.webservices;

/**
 * Error code and error text for a failed request.
 */
class Data {
	String N; 			//Код ошибки обработки запроса
	
	String Msg;			// Текстовое описание ошибки обработки запроса на русском языке
}
