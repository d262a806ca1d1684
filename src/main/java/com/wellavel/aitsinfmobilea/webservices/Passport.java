/*
 * Holds one animal's passport record as public string fields and renders it, via toString, as a
 * labelled multi-line text block in Russian that opens with a separator line. FatherName,
 * FatherNum, IdPassport and IndividualNumber are stored but do not appear in that text.
 */
package com.wellavel.aitsinfmobilea.webservices;

public class Passport
{
  public String PassportDate;
  public String Breed;
  public String Name;
  public String NumberInCountry;
  public String Sex;
  public String BirthDate;
  public String DeathDate;
  public String FatherName;
  public String FatherNum;
  public String MotherName;
  public String IdPassport;
  public String IdNumber;
  public String MotherIdNumber;
  public String FarmName;
  public String OwnerName;
  public String IndividualNumber;
  
  public String toString() {
    String sRes;
    // A null DeathDate prints a dash on the slaughter-date line; any other null field is printed
    // by String.format as the text null.
    if (this.DeathDate == null) {
      sRes = 
        String.format( "===========================\nНомер КРС:  %s\nИсходный номер в стране происхождения: %s\nКличка: %s\nПол: %s\nПорода: %s\nНомер матери: %s\nКличка матери: %s\nДата создания паспорта: %s\nДата рождения: %s\nДата убоя: -\nВладелец: %s\nФерма: %s\n",
          this.IdNumber, 
          this.NumberInCountry,
          this.Name,
          this.Sex,
          this.Breed,
          this.MotherIdNumber,
          this.MotherName,
          this.PassportDate, this.BirthDate, this.OwnerName, this.FarmName);
    } else
      sRes = 
        String.format( "===========================\nНомер КРС:  %s\nИсходный номер в стране происхождения: %s\nКличка: %s\nПол: %s\nПорода: %s\nНомер матери: %s\nКличка матери: %s\nДата создания паспорта: %s\nДата рождения: %s\nДата убоя: %s\nВладелец: %s\nФерма: %s\n",
          this.IdNumber, 
          this.NumberInCountry,
          this.Name,
          this.Sex,
          this.Breed,
          this.MotherIdNumber,
          this.MotherName,
          this.PassportDate, this.BirthDate, this.DeathDate, this.OwnerName, this.FarmName);
    // Both branches produce the same twelve labelled lines and differ only in how that one date is
    // filled.
    return sRes;
  }
}
